/*
 * Validates the price part of one invoice line: the optional gross and net price, and whether the
 * net price equals the gross price adjusted by its applied allowances and charges. isValid first
 * settles the case where neither price exists. Otherwise it delegates to each price object's own
 * isValid, then recomputes a net amount from the gross price's ChargeAmount and its
 * appliedTradeAllowanceCharge list. Messages go into the caller's errors or warnings lists, each
 * with an id added to ruleIds. The syntax given to the constructor decides whether a mismatch is
 * reported as an error or as a warning.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

/*
 * Validator calculation
 */
class Calculation_SpecifiedSupplyChainTradeAgreement {

    /**
     * Only consulted when both prices are missing; with it false, a line without prices passes for
     * every profile.
     */
    public boolean isUsed = false;
    public Calculation_GrossPriceProductTradePrice grossPrice;
    public Calculation_NetPriceProductTradePrice netPrice;
    private final String currentInvoiceSyntax;

    public Calculation_SpecifiedSupplyChainTradeAgreement(String currentInvoiceSyntax) {
        this.currentInvoiceSyntax = currentInvoiceSyntax;
    }

    public boolean isValid(ArrayList<String> errors, ArrayList<String> warnings,
            String profil, String billedQuantityUnit,
            ArrayList<String> ruleIds, boolean lineBillingPeriodStartSet, String currentInvoiceStandardURI) {

        if (grossPrice == null && netPrice == null) {
            // The profile passes if it occurs anywhere in this string, so "basic", "basicwl" and
            // "minimum" all skip the mandatory-price error.
            if (!"basic#basicwl#minimum#".contains(profil)
                    && isUsed) {
                errors.add(MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-MANDATORY_GROSS_AND_NET_PRICE"), profil));
                ruleIds.add("VD-MANDATORY_GROSS_AND_NET_PRICE");
                return false;
            } else {
                return true;
            }
        }

        // For "CrossIndustryDocument" both prices are required once either one is present; other
        // syntaxes accept a single price.
        if ((grossPrice == null || netPrice == null) && "CrossIndustryDocument".equals(currentInvoiceSyntax)) {
            errors.add(Helpers_Internals.RESOURCES.getString("ZF1-GROSS_AND_NET_PRICE_NEEDED"));
            ruleIds.add("ZF1-GROSS_AND_NET_PRICE_NEEDED");
            return false;
        } else {
            // A missing net price counts as valid here; its own checks only run when it exists.
            boolean tempIsValid = (netPrice == null) || netPrice.isValid(errors, warnings, billedQuantityUnit, ruleIds, lineBillingPeriodStartSet, currentInvoiceStandardURI, currentInvoiceSyntax);
            // check gross price only if a gross price is given
            if (grossPrice != null) {
                tempIsValid = tempIsValid && grossPrice.isValid(errors, ruleIds);
                //TODO check if this is correct
                BigDecimal tempValue = grossPrice.ChargeAmount;
                // Tracks the gross amount minus allowances only, ignoring charges, for the
                // PEPPOL-EN16931-R046 comparison below.
                BigDecimal tempValueNoCharges = grossPrice.ChargeAmount;
                // Sorts the gross price's own list in place, so the caller sees the new order
                // afterwards.
                Collections.sort(grossPrice.appliedTradeAllowanceCharge);
                for (Calculation_AppliedTradeAllowanceCharge appliedTradeAllowanceCharge : grossPrice.appliedTradeAllowanceCharge) {
                    if (appliedTradeAllowanceCharge.isCharge) {
                        tempValue = tempValue.add(appliedTradeAllowanceCharge.ActualAmount);
                    } else {
                        tempValue = tempValue.subtract(appliedTradeAllowanceCharge.ActualAmount);
                        tempValueNoCharges = tempValueNoCharges.subtract(appliedTradeAllowanceCharge.ActualAmount);
                    }
                }

                // Example: gross 100, one charge of 5 and one allowance of 10 give tempValue 95
                // and tempValueNoCharges 90; a net price of 95 passes both comparisons.
                if (netPrice != null && !"basic".equals(profil)
                        && netPrice.ChargeAmount.compareTo(Helpers_Internals.Runden4(tempValue)) != 0
                        && "CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                    tempIsValid = false;
                    errors.add(MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-CALC_NETPRICE_CALCULATION"), netPrice.ChargeAmount, tempValue));
                    ruleIds.add("VD-CALC_NETPRICE_CALCULATION");
                }

                // For the other syntaxes the comparison uses the unrounded tempValue, and a
                // mismatch is added as a warning while the method still returns false.
                if (netPrice != null && !"basic".equals(profil)
                        && !"CrossIndustryDocument".equals(currentInvoiceSyntax)
                        && netPrice.ChargeAmount.compareTo(tempValue) != 0) {
                    tempIsValid = false;
                    warnings.add(MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-CALC_NETPRICE_CALCULATION"), netPrice.ChargeAmount, tempValue));
                    ruleIds.add("[WARNING]VD-CALC_NETPRICE_CALCULATION");


                    // The contains check runs first and guarantees at least nine characters, so
                    // taking the last three cannot go out of range; they are compared as text, so
                    // an ending "3.0" gives 0 and "2.3" gives a negative result.
                    if (netPrice.ChargeAmount.compareTo(tempValueNoCharges) != 0
                            && currentInvoiceStandardURI.contains("xrechnung")
                            && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0) {
                        if (currentInvoiceSyntax.startsWith("UBL")) {
                            errors.add(Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R046"));
                            ruleIds.add("PEPPOL-EN16931-R046");
                        } else {
                            // also for CII
                            warnings.add(Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R046"));
                            ruleIds.add("[WARNING]PEPPOL-EN16931-R046");
                        }
                    }

                }
            }
            return tempIsValid;
        }
    }

    /**
     * Yields zero when there is no gross price, so callers can add the result without a null
     * check.
     */
    public BigDecimal getAllowanceChargeAmount() {
        if (grossPrice == null) {
            return BigDecimal.ZERO;
        } else {
            return grossPrice.getAllowanceChargeAmount();
        }
    }

    private static final Logger LOG = Logger.getLogger(Calculation_SpecifiedSupplyChainTradeAgreement.class.getName());
}
