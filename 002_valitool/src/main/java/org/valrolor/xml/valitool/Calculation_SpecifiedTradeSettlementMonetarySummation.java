/*
 * Checks the money figures of one invoice line. The line total is tested against price × billed
 * quantity ÷ basis quantity, times the billing period days where they apply, plus the line
 * allowances and charges. The stated allowance/charge total is tested against the price
 * allowances/charges. The constructor fixes the syntax and standard URI, which decide whether a
 * mismatch is an error or a warning and whether the XRechnung 3.0 rules run. LineTotalAmount, and
 * the total set through setTotalAllowanceChargeAmount, must be in place before either isValid
 * overload runs, because both compare against them. Each failed check adds a localized message to
 * err or warn, adds a rule id to ruleIds, and makes the method return false.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

class Calculation_SpecifiedTradeSettlementMonetarySummation {

    private final String currentInvoiceSyntax;
    private final String currentInvoiceStandardURI;
    /**
     * Stated line total to be checked. It starts at zero and is compared with compareTo, so 15.0
     * and 15.00 count as equal.
     */
    public BigDecimal LineTotalAmount;
    /**
     * Stays zero, and both checks ignore it until setTotalAllowanceChargeAmount runs and sets the
     * flag below.
     */
    private BigDecimal totalAllowanceChargeAmount;
    public HashMap<Integer, BigDecimal> LevelledLineTotalAmount;
    public HashMap<Integer, BigDecimal> lastLevelledLineTotalAmount;
    public HashMap<Integer, Boolean> hasSiblingLevelledLineTotalAmount;
    public int currentLevel;
    public boolean isSetTotalAllowanceChargeAmount = false;


    /**
     * The URI must be non-null, because the line-level isValid always calls contains on it. The
     * syntax is only dereferenced by startsWith inside the XRechnung block.
     */
    public Calculation_SpecifiedTradeSettlementMonetarySummation(String currentInvoiceSyntax, String currentInvoiceStandardURI) {
        this.LineTotalAmount = BigDecimal.ZERO;
        this.totalAllowanceChargeAmount = BigDecimal.ZERO;
        this.currentInvoiceSyntax = currentInvoiceSyntax;
        this.currentInvoiceStandardURI = currentInvoiceStandardURI;
        this.LevelledLineTotalAmount = new HashMap<>();
        this.lastLevelledLineTotalAmount = new HashMap<>();
        this.hasSiblingLevelledLineTotalAmount = new HashMap<>();
    }

    /**
     * Marks the total as present, so a stated total of zero is still checked. Without the flag, a
     * missing total and a zero total could not be told apart.
     */
    public void setTotalAllowanceChargeAmount(BigDecimal total) {
        this.isSetTotalAllowanceChargeAmount = true;
        this.totalAllowanceChargeAmount = total;
    }

    /**
     * billingSpecifiedPeriodDays is only dereferenced when the net price's basis unit code is "DAY"
     * and differs from the billed unit code, so it may be null otherwise. billedQuantityUnitCode
     * must never be null. Zero days turn the period off.
     */
    private boolean shouldTakePeriodIntoAccount(String billedQuantityUnitCode, String netPriceBasisQuantityUnitCode, String grossPriceBasisQuantityUnitCode, BigDecimal billingSpecifiedPeriodDays) {
        // Periode nur berücksichtigen, wenn der Periodencode "DAY" ist, vom Einheitencode abweicht und Tage angegeben sind
        return !billedQuantityUnitCode.equals(netPriceBasisQuantityUnitCode) && "DAY".equals(netPriceBasisQuantityUnitCode)
                && billingSpecifiedPeriodDays.compareTo(BigDecimal.ZERO) != 0;
    }

    /**
     * Line-level check that appends the id of every failed rule to ruleIds. Line total mismatches
     * are errors only for CrossIndustryDocument syntax; otherwise they go to warn with "[WARNING]"
     * prefixed to the id.
     */
    public boolean isValid(BigDecimal productPrice, BigDecimal billedQuantity, BigDecimal basisQuantity, BigDecimal priceAllowanceChargeAmount, String billedQuantityUnitCode, String netPriceBasisQuantityUnitCode, String grossPriceBasisQuantityUnitCode, BigDecimal billingSpecifiedPeriodDays, ArrayList<Calculation_SpecifiedTradeAllowanceCharge> allowanceCharges, ArrayList<String> err, ArrayList<String> warn, ArrayList<String> ruleIds) {
        boolean isValid = true;
        BigDecimal allowanceChargeAmount = BigDecimal.ZERO;
        StringBuilder sb = new StringBuilder();

        // Charges add and allowances subtract, so a charge of 5 and an allowance of 2 give +3. The
        // &= still calls isLineValid for every entry, so each allowance/charge reports its own
        // errors even after an earlier one has failed.
        for (Calculation_SpecifiedTradeAllowanceCharge al : allowanceCharges) {
            allowanceChargeAmount = al.IsCharge
                    ? allowanceChargeAmount.add(al.ActualAmount)
                    : allowanceChargeAmount.subtract(al.ActualAmount);
            isValid &= al.isLineValid(err, warn, ruleIds);
        }

        // Runs before the division below, which would throw ArithmeticException for a zero
        // divisor. Returning here skips every later check, but allowance/charge errors from the
        // loop are already recorded.
        if (basisQuantity.compareTo(BigDecimal.ZERO) == 0) {
            err.add(Helpers_Internals.RESOURCES.getString("VD-BasisQuantity_Zero"));
            ruleIds.add("VD-BasisQuantity_Zero");
            return false;
        }

        boolean takePeriodIntoAccount = shouldTakePeriodIntoAccount(billedQuantityUnitCode, netPriceBasisQuantityUnitCode, grossPriceBasisQuantityUnitCode, billingSpecifiedPeriodDays);
        // DECIMAL128 keeps 34 significant digits, so a non-terminating quotient such as 1 ÷ 3 does
        // not throw. Example: price 10, billed 3 and basis 2 give 10 × 1.5 = 15.
        BigDecimal lineNetAmount = productPrice.multiply(billedQuantity.divide(basisQuantity, MathContext.DECIMAL128));
        // Continuing the example with 30 period days and +3 from allowances/charges gives 15 × 30
        // + 3 = 453. Without a period it is 15 + 3 = 18. Either value passes through Runden2
        // before the comparison.
        BigDecimal expectedAmount = Helpers_Internals.Runden2(
                (takePeriodIntoAccount
                        ? lineNetAmount.multiply(billingSpecifiedPeriodDays)
                        : lineNetAmount
                ).add(allowanceChargeAmount)
        );

        // This branch and the period branch below exclude each other, so at most one of them
        // writes into sb before it is cleared.
        if (!takePeriodIntoAccount && LineTotalAmount.compareTo(expectedAmount) != 0) {
            String t;

            // There are four message variants: with or without allowances/charges, and showing the
            // basis quantity only when it is not 1. With a basis of 1, price × billed quantity
            // equals the net amount, so the simpler text is enough.
            if (allowanceChargeAmount.compareTo(BigDecimal.ZERO) != 0) {
                if (basisQuantity.compareTo(BigDecimal.ONE) != 0) {
                    sb.append(MessageFormat.format(
                            Helpers_Internals.RESOURCES.getString("VD-CALC_LINE_MONETARY_LINTETOTALAMOUNT_WITH_AC_PB"),
                            Helpers_Internals.Runden2(lineNetAmount.add(allowanceChargeAmount)), productPrice, billedQuantity, basisQuantity, allowanceChargeAmount, LineTotalAmount
                    ));
                    t = "VD-CALC_LINE_MONETARY_LINTETOTALAMOUNT_WITH_AC_PB";
                } else {
                    sb.append(MessageFormat.format(
                            Helpers_Internals.RESOURCES.getString("VD-CALC_LINE_MONETARY_LINTETOTALAMOUNT_WITH_AC"),
                            Helpers_Internals.Runden2(productPrice.multiply(billedQuantity).add(allowanceChargeAmount)), productPrice, billedQuantity, allowanceChargeAmount, LineTotalAmount
                    ));
                    t = "VD-CALC_LINE_MONETARY_LINTETOTALAMOUNT_WITH_AC";
                }
            } else {
                if (basisQuantity.compareTo(BigDecimal.ONE) != 0) {
                    sb.append(MessageFormat.format(
                            Helpers_Internals.RESOURCES.getString("VD-CALC_LINE_MONETARY_LINETOTALAMOUNT_WITH_PB"),
                            productPrice, billedQuantity, basisQuantity, Helpers_Internals.Runden2(lineNetAmount), LineTotalAmount
                    ));
                    t = "VD-CALC_LINE_MONETARY_LINETOTALAMOUNT_WITH_PB";
                } else {
                    sb.append(MessageFormat.format(
                            Helpers_Internals.RESOURCES.getString("VD-CALC_LINE_MONETARY_LINETOTALAMOUNT"),
                            productPrice, billedQuantity, Helpers_Internals.Runden2(productPrice.multiply(billedQuantity)), LineTotalAmount
                    ));
                    t = "VD-CALC_LINE_MONETARY_LINETOTALAMOUNT";
                }
            }
            if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                err.add(sb.toString());
                ruleIds.add(t);
            } else {
                warn.add(sb.toString());
                ruleIds.add("[WARNING]" + t);
            }
            isValid = false;
        }

        // The period variant always shows the basis quantity and the days, whatever their values.
        if (takePeriodIntoAccount && LineTotalAmount.compareTo(expectedAmount) != 0) {
            String t;

            if (allowanceChargeAmount.compareTo(BigDecimal.ZERO) != 0) {
                sb.append(MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-CALC_LINE_MONETARY_LINTETOTALAMOUNT_WITH_AC_PD"),
                        Helpers_Internals.Runden2(lineNetAmount.multiply(billingSpecifiedPeriodDays).add(allowanceChargeAmount)), productPrice, billedQuantity, basisQuantity, billingSpecifiedPeriodDays, allowanceChargeAmount, LineTotalAmount
                ));
                t = "VD-CALC_LINE_MONETARY_LINETOTALAMOUNT_WITH_AC_PD";
            } else {
                sb.append(MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-CALC_LINE_MONETARY_LINETOTALAMOUNT_WITH_PD"),
                        productPrice, billedQuantity, basisQuantity, billingSpecifiedPeriodDays, Helpers_Internals.Runden2(lineNetAmount.multiply(billingSpecifiedPeriodDays)), LineTotalAmount
                ));
                t = "VD-CALC_LINE_MONETARY_LINETOTALAMOUNT_WITH_PD";
            }
            if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                err.add(sb.toString());
                ruleIds.add(t);
            } else {
                warn.add(sb.toString());
                ruleIds.add("[WARNING]" + t);
            }
            isValid = false;
        }
        // Clears the line-total message so that the allowance/charge message appended below does
        // not carry it along.
        sb.setLength(0);

        // The expected total is priceAllowanceChargeAmount × billedQuantity. A mismatch here is an
        // error for every syntax.
        if (isSetTotalAllowanceChargeAmount && totalAllowanceChargeAmount.compareTo(Helpers_Internals.Runden2(priceAllowanceChargeAmount.multiply(billedQuantity))) != 0) {
            err.add(sb.append(MessageFormat.format(
                    Helpers_Internals.RESOURCES.getString("VD-CALC_LINE_MONETARY_TOTALALLOWANCECHAERGEAMOUNT"),
                    Helpers_Internals.Runden2(priceAllowanceChargeAmount.multiply(billedQuantity)), billedQuantity, totalAllowanceChargeAmount, totalAllowanceChargeAmount
            )).toString());
            ruleIds.add("VD-CALC_LINE_MONETARY_TOTALALLOWANCECHAERGEAMOUNT");
            isValid = false;
        }

        // XRechnung ab 3.0: zusätzliche Prüfungen
        if (currentInvoiceStandardURI.contains("xrechnung") && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0) {
            // The version test above compares the URI's last three characters as text with "3.0".
            // Because && binds tighter than ||, the rule fires when either price basis unit code is
            // present and differs from the billed unit code.
            if (netPriceBasisQuantityUnitCode != null && !billedQuantityUnitCode.equals(netPriceBasisQuantityUnitCode) || grossPriceBasisQuantityUnitCode != null && !billedQuantityUnitCode.equals(grossPriceBasisQuantityUnitCode)) {
                isValid = false;
                // R130 is an error only when the syntax name starts with UBL. Otherwise it is a
                // warning whose rule id is prefixed with [WARNING].
                if (currentInvoiceSyntax.startsWith("UBL")) {
                    err.add(Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R130"));
                    ruleIds.add("PEPPOL-EN16931-R130");
                } else {
                    warn.add(Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R130"));
                    ruleIds.add("[WARNING]" + "PEPPOL-EN16931-R130");
                }
            }
            // R120 compares against the net amount plus allowances/charges and never multiplies by
            // period days. A period-based line that matched above can therefore still fail here
            // for UBL.
            if (currentInvoiceSyntax.startsWith("UBL") && LineTotalAmount.compareTo(Helpers_Internals.Runden2(lineNetAmount.add(allowanceChargeAmount))) != 0) {
                isValid = false;
                err.add(Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R120"));
                ruleIds.add("PEPPOL-EN16931-R120");
            }
        }
        return isValid;
    }

    /**
     * Counts occurrences of cac:Sub, starting at 1. After each hit the string is cut just past the
     * 7-character marker, which lets the loop end. Example:
     * /cac:InvoiceLine/cac:SubInvoiceLine/cac:SubInvoiceLine gives 3, and a path without the
     * marker gives 1.
     */
    int GetLineItemLevel(String xpath) {
        int level = 1;
        while (xpath.contains("cac:Sub")) {
            level++;
            xpath = xpath.substring(xpath.indexOf("cac:Sub") + 7);
        }
        return level;
    }

    /**
     * Check of a line without billed quantity: compares the line total with the net price amount
     * and the stated allowance/charge total with the price allowances/charges.
     */
    public boolean isValid(BigDecimal netPriceAmount, BigDecimal priceAllowanceChargeAmount, ArrayList<String> err, ArrayList<String> warn, ArrayList<String> ruleIds) {
        boolean isValid = true;

        // Exact comparison against netPriceAmount as given, with no Runden2 rounding, unlike the
        // overload above.
        if (LineTotalAmount.compareTo(netPriceAmount) != 0) {
            isValid = false;
            if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                err.add(MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-CALC_LINE_MONETARY_LINETOTALAMOUNT_NOT_NETAMOUNT"),
                        LineTotalAmount, netPriceAmount
                ));
                ruleIds.add("VD-CALC_LINE_MONETARY_LINETOTALAMOUNT_NOT_NETAMOUNT");
            } else {
                warn.add(MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-CALC_LINE_MONETARY_LINETOTALAMOUNT_NOT_NETAMOUNT"),
                        LineTotalAmount, netPriceAmount
                ));
                ruleIds.add("[WARNING]" + "VD-CALC_LINE_MONETARY_LINETOTALAMOUNT_NOT_NETAMOUNT");
            }
        }

        // Compares against priceAllowanceChargeAmount as given, with no quantity multiplied in.
        // Unlike the other overload, a mismatch here is an error only for CrossIndustryDocument
        // syntax and a warning otherwise.
        if (isSetTotalAllowanceChargeAmount && this.totalAllowanceChargeAmount.compareTo(priceAllowanceChargeAmount) != 0) {
            isValid = false;

            if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                err.add(MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-CALC_LINE_MONETARY_TOTALALLOWANCECHARGE_NOT_SUM"),
                        this.totalAllowanceChargeAmount, priceAllowanceChargeAmount
                ));
                ruleIds.add("VD-CALC_LINE_MONETARY_TOTALALLOWANCECHARGE_NOT_SUM");
            } else {
                warn.add(MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-CALC_LINE_MONETARY_TOTALALLOWANCECHARGE_NOT_SUM"),
                        this.totalAllowanceChargeAmount, priceAllowanceChargeAmount
                ));
                ruleIds.add("[WARNING]" + "VD-CALC_LINE_MONETARY_TOTALALLOWANCECHARGE_NOT_SUM");
            }
        }
        return isValid;
    }

    private static final Logger LOG = Logger.getLogger(Calculation_SpecifiedTradeSettlementMonetarySummation.class.getName());
}
