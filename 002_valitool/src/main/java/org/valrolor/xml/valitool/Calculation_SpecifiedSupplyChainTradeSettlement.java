/*
 * Checks one line's settlement: the monetary summation, and each applicable trade tax against a
 * line amount. When a summation exists, its LineTotalAmount is the amount handed to every tax;
 * without one, the longer isValid rebuilds the amount from price, quantities and price allowance
 * or charge. The shorter overload passes NetPriceAmount to the taxes directly. Results are
 * combined with &&, so once valid is false, later tax checks in the loop are skipped and add no
 * messages.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.logging.Logger;

/*
 * Validator calculation
 */
class Calculation_SpecifiedSupplyChainTradeSettlement {

    public ArrayList<Calculation_ApplicableTradeTax> applicableTradeTax;
    public ArrayList<Calculation_SpecifiedTradeAllowanceCharge> specifiedTradeAllowanceCharge;
    public Calculation_SpecifiedTradeSettlementMonetarySummation summation;

    BigDecimal getPeriodDays;

    /**
     * Both strings are used only to build the summation; the lists start empty and are filled by
     * the caller through the public fields.
     */
    public Calculation_SpecifiedSupplyChainTradeSettlement(String currentInvoiceSyntax, String currentInvoiceStandardURI) {
        applicableTradeTax = new ArrayList<>();
        specifiedTradeAllowanceCharge = new ArrayList<>();
        summation = new Calculation_SpecifiedTradeSettlementMonetarySummation(currentInvoiceSyntax, currentInvoiceStandardURI);
    }

    // SpecifiedLineTradeSettlement
    public boolean isValid(
            BigDecimal UnitPrice, BigDecimal BasisQuantity, BigDecimal BilledQuantity,
            BigDecimal PriceAllowanceCharge, String BilledQuantityUnit, String NetPriceBasisQuantityUnit, String GrossPriceBasisQuantityUnit, BigDecimal LineDaysInPeriod,
            ArrayList<String> errors, ArrayList<String> warnings, ArrayList<String> ruleIds) {

        boolean valid = true;
        // TODO Simple invoice Profile: 
        // BasisQuantity =  Divisor
        // Divisor amount = Singe Price Amount
        if (summation != null) {
            // Receives this settlement's own specifiedTradeAllowanceCharge list; the tax checks
            // that follow read summation.LineTotalAmount after this call has run.
            valid = summation.isValid(UnitPrice, BilledQuantity, BasisQuantity, PriceAllowanceCharge, BilledQuantityUnit, NetPriceBasisQuantityUnit, GrossPriceBasisQuantityUnit, LineDaysInPeriod, specifiedTradeAllowanceCharge, errors, warnings, ruleIds);
            for (Calculation_ApplicableTradeTax tt : applicableTradeTax) {
                valid = valid && tt.isValidLineItemTax(summation.LineTotalAmount, errors, warnings, ruleIds);
            }
        }

        // Normal check
        if (summation == null) {
            for (Calculation_ApplicableTradeTax tt : applicableTradeTax) {
                // reverse engineer VD16, BG-24
                if (BasisQuantity.compareTo(BigDecimal.ZERO) != 0) {
                    // Rebuilds the line amount as UnitPrice × (BilledQuantity / BasisQuantity) +
                    // PriceAllowanceCharge. DECIMAL128 keeps a non-terminating quotient from
                    // throwing. Example: 10 × (3 / 2) + 0 = 15.
                    valid = valid && tt.isValidLineItemTax(UnitPrice.multiply(BilledQuantity.divide(BasisQuantity, MathContext.DECIMAL128)).add(PriceAllowanceCharge),errors, warnings, ruleIds);
                } else {
                    // Example: UnitPrice 10, BilledQuantity 3 and PriceAllowanceCharge 0 give 30.
                    valid = valid && tt.isValidLineItemTax(UnitPrice.multiply(BilledQuantity).add(PriceAllowanceCharge),errors, warnings, ruleIds);
                }
            }
        }

        return valid;
    }

    /**
     * Line check for a line without billed quantity. The tax loop runs even without a summation.
     */
    public boolean isValid(BigDecimal NetPriceAmount, BigDecimal PriceAllowanceCharge, ArrayList<String> errors, ArrayList<String> warnings, ArrayList<String> ruleIds) {
        boolean valid = true;
        if (summation != null) {
            // Unlike the longer overload, the tax loop below runs whether or not a summation
            // exists, always against NetPriceAmount.
            valid = summation.isValid(NetPriceAmount, PriceAllowanceCharge, errors, warnings, ruleIds);
        }

        for (Calculation_ApplicableTradeTax tt : applicableTradeTax) {
            valid = valid && tt.isValidLineItemTax(NetPriceAmount, errors, warnings, ruleIds);
        }
        return valid;
    }
    private static final Logger LOG = Logger.getLogger(Calculation_SpecifiedSupplyChainTradeSettlement.class.getName());
}
