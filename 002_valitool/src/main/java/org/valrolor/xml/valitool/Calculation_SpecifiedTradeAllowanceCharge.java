/*
 * Validates one allowance or charge: the tax categories attached to it and, where both are given,
 * whether ActualAmount matches the basis amount times the percentage. isValid checks the
 * categories first and then calls checkXRechnung, which holds the percentage and basis checks;
 * isLineValid runs only checkXRechnung. The setters record whether percentage and basis were
 * supplied, and those flags decide which checks apply. For XRechnung 3.0 and up, a mismatch is an
 * error for UBL syntax and a warning otherwise; for every other standard it is always an error.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Logger;

/*
 * Validator calculation
 */
class Calculation_SpecifiedTradeAllowanceCharge {

    /**
     * Chooses the message id in every category check: a charge yields the "-07" rule, an allowance
     * the "-06" rule.
     */
    public boolean IsCharge;
    public int SequenceNumeric;
    /**
     * Paired with calcPercentIsSet; the zero default cannot be told apart from an explicit zero
     * without that flag.
     */
    private BigDecimal calculationPercent;
    private BigDecimal basisAmount;
    private boolean basisAmountIsSet;
    public BigDecimal ActualAmount;
    public ArrayList<Calculation_TradeTax> CategoryTradeTax; // TODO add new TradeTax Type Allowance & Charge Type
    private boolean calcPercentIsSet = false;
    final private String currentInvoiceStandardURI;
    final private String currentInvoiceSyntax;
    /**
     * Computed once in the constructor from the standard URI and then reused by every check.
     */
    private boolean xRechnung3p0AndUp;

    public Calculation_SpecifiedTradeAllowanceCharge(String currentInvoiceStandardURI, String currentInvoiceSyntax) {
        basisAmountIsSet = false;
        CategoryTradeTax = new ArrayList<>();
        calculationPercent = BigDecimal.ZERO;
        basisAmount = BigDecimal.ZERO;
        ActualAmount = BigDecimal.ZERO;
        this.currentInvoiceStandardURI = currentInvoiceStandardURI;
        this.currentInvoiceSyntax = currentInvoiceSyntax;
        // The contains test comes first and guarantees enough length for the three-character
        // suffix; comparing it as text, an ending "3.0" gives true and "2.3" gives false.
        this.xRechnung3p0AndUp = currentInvoiceStandardURI.contains("xrechnung")
                && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0;
    }

    public void setCalculationPercent(BigDecimal calcPercent) {
        calcPercentIsSet = true;
        calculationPercent = calcPercent;
    }

    public void setBasisAmount(BigDecimal basisAmount) {
        basisAmountIsSet = true;
        this.basisAmount = basisAmount;        
    }

    public BigDecimal getBasisAmount() {
        return basisAmount;
    }

    /**
     * Each CategoryTradeTax entry is checked on its own, and one invalid entry makes the result
     * false; categories not listed in either switch pass unchecked.
     */
    public boolean isValid(ArrayList<String> errors, ArrayList<String> warnings, ArrayList<String> ruleIds) {

        boolean valid = true;
        for (Calculation_TradeTax tt : CategoryTradeTax) {
            // Nonzero rate: categories AE, E, G, K and Z are reported as errors. Zero rate: L, M
            // and S are reported, and O only when its own isValid fails.
            if (tt.getApplicablePercent().compareTo(BigDecimal.ZERO) != 0) {
                switch (tt.getCategory()) {
                    case "AE":
                        valid = false;
                        if (IsCharge) {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-AE-07"));
                            ruleIds.add("BR-AE-07");
                        } else {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-AE-06"));
                            ruleIds.add("BR-AE-06");
                        }
                        break;
                    case "E":
                        valid = false;
                        if (IsCharge) {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-E-07"));
                            ruleIds.add("BR-E-07");
                        } else {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-E-06"));
                            ruleIds.add("BR-E-06");
                        }
                        break;
                    case "G":
                        valid = false;
                        if (IsCharge) {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-G-07"));
                            ruleIds.add("BR-G-07");
                        } else {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-G-06"));
                            ruleIds.add("BR-G-06");
                        }
                        break;
                    case "K":
                        valid = false;
                        if (IsCharge) {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-IC-07"));
                            ruleIds.add("BR-IC-07");
                        } else {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-IC-06"));
                            ruleIds.add("BR-IC-06");
                        }
                        break;
                    // L, M, S and O are treated below for a zero percent rate
                    case "Z":
                        valid = false;
                        if (IsCharge) {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-Z-07"));
                            ruleIds.add("BR-Z-07");
                        } else {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-Z-06"));
                            ruleIds.add("BR-Z-06");
                        }
                        break;
                    default:
                        break;
                }
            } else {
                switch (tt.getCategory()) {
                    case "L":
                        valid = false;
                        if (IsCharge) {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-IG-07"));
                            ruleIds.add("BR-IG-07");
                        } else {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-IG-06"));
                            ruleIds.add("BR-IG-06");
                        }
                        break;
                    case "M":
                        valid = false;
                        if (IsCharge) {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-IP-07"));
                            ruleIds.add("BR-IP-07");
                        } else {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-IP-06"));
                            ruleIds.add("BR-IP-06");
                        }
                        break;
                    case "S":
                        // Standard Rate
                        valid = false;
                        if (IsCharge) {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-S-07"));
                            ruleIds.add("BR-S-07");
                        } else {
                            errors.add(Helpers_Internals.RESOURCES.getString("BR-S-06"));
                            ruleIds.add("BR-S-06");
                        }
                        break;
                    case "O":
                        // Category O at a zero rate is the only case that defers to the tax
                        // object's own check instead of failing outright.
                        if (!tt.isValid()) {
                            valid = false;
                            if (IsCharge) {
                                errors.add(Helpers_Internals.RESOURCES.getString("BR-O-07"));
                                ruleIds.add("BR-O-07");
                            } else {
                                errors.add(Helpers_Internals.RESOURCES.getString("BR-O-06"));
                                ruleIds.add("BR-O-06");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        }

        // The category result is passed on, so checkXRechnung can only keep valid or turn it
        // false.
        return checkXRechnung(errors, warnings, ruleIds, valid);

    }
    
    private boolean checkXRechnung (ArrayList<String> errors, ArrayList<String> warnings, ArrayList<String> ruleIds, boolean valid) {
        // special check for XRechnung 3.0 and up
        if (xRechnung3p0AndUp) {
            // For XRechnung 3.0 and up, percentage and basis must come together; either one alone
            // is reported here or below, as an error for UBL and as a warning otherwise.
            if (calcPercentIsSet && !basisAmountIsSet) {
                valid = false;
                if (currentInvoiceSyntax.startsWith("UBL")) {
                    errors.add(Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R041"));
                    ruleIds.add("PEPPOL-EN16931-R041");                    
                } else {
                    warnings.add(Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R041"));
                    ruleIds.add("[WARNING]PEPPOL-EN16931-R041");
                }
            }
            if (!calcPercentIsSet && basisAmountIsSet) {
                valid = false;
                if (currentInvoiceSyntax.startsWith("UBL")) {
                    errors.add(Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R042"));
                    ruleIds.add("PEPPOL-EN16931-R042");                    
                } else {
                    warnings.add(Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R042"));
                    ruleIds.add("[WARNING]PEPPOL-EN16931-R042");
                }
            }
        }
         
        // Example: basisAmount 200 and percent 2.5 give 2.5 / 100 = 0.025 at 18 decimal places and
        // a product of 5.000, which passes through Runden2 before the comparison; compareTo
        // ignores scale, so an ActualAmount of 5.00 is not treated as a difference merely because
        // of its scale.
        if (calcPercentIsSet && basisAmountIsSet) {
            if (ActualAmount.compareTo(
                    Helpers_Internals.Runden2(basisAmount.multiply(calculationPercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP))))
                    != 0) {                            
                valid = false;             
                // In this branch PEPPOL-EN16931-R040 is reported along with the calculation
                // message, with both routed to errors or both to warnings depending on the syntax.
                if (xRechnung3p0AndUp) {
                    if (currentInvoiceSyntax.startsWith("UBL")) {
                        errors.add(MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-CALC_ALLOWANCE_CHARGE_ERROR"),
                                basisAmount, calculationPercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP),
                                Helpers_Internals.Runden2(basisAmount.multiply(calculationPercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP))), ActualAmount));
                        ruleIds.add("VD-CALC_ALLOWANCE_CHARGE_ERROR");                              
                        errors.add(Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R040"));
                        ruleIds.add("PEPPOL-EN16931-R040");
                    } else {
                        warnings.add(MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-CALC_ALLOWANCE_CHARGE_ERROR"),
                                basisAmount, calculationPercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP),
                                Helpers_Internals.Runden2(basisAmount.multiply(calculationPercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP))), ActualAmount));
                        ruleIds.add("[WARNING]VD-CALC_ALLOWANCE_CHARGE_ERROR");                              
                        warnings.add(Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R040"));
                        ruleIds.add("[WARNING]PEPPOL-EN16931-R040");
                    }
                }
                else {
                    // Outside XRechnung 3.0 and up the mismatch is always an error, and R040 is
                    // not added.
                    errors.add(MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-CALC_ALLOWANCE_CHARGE_ERROR"),
                            basisAmount, calculationPercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP),
                            Helpers_Internals.Runden2(basisAmount.multiply(calculationPercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP))), ActualAmount));
                    ruleIds.add("VD-CALC_ALLOWANCE_CHARGE_ERROR");                        
                }
            }
            
        }
        return valid;
    }
    
    /**
     * Skips the tax category checks and starts from true, so only the percentage and basis rules
     * apply.
     */
    public boolean isLineValid(ArrayList<String> errors, ArrayList<String> warnings, ArrayList<String> ruleIds) {
        return checkXRechnung(errors, warnings, ruleIds, true);                        
    }
    private static final Logger LOG = Logger.getLogger(Calculation_SpecifiedTradeAllowanceCharge.class.getName());
}
