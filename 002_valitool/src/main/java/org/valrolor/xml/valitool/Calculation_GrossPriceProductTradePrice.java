/*
 * Holds a gross price's ChargeAmount and its price-level allowances/charges. isValid checks each
 * of them against ChargeAmount, and getAllowanceChargeAmount nets them into one signed amount. The
 * basis quantity unit carries a separate set flag, so an unset unit reads as null instead of the
 * empty default.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.logging.Logger;

class Calculation_GrossPriceProductTradePrice {
    //~ Instance fields ----------------------------------------------------------------------------

    public BigDecimal ChargeAmount;
    public ArrayList<Calculation_AppliedTradeAllowanceCharge> appliedTradeAllowanceCharge = new ArrayList<>();

    private String BasisQuantityUnit;
    private boolean isSetBasisQuantityUnit;

    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new Calculation_GrossPriceProductTradePrice object.
     */
    public Calculation_GrossPriceProductTradePrice () {
        // Defaults: zero price, and an empty unit that counts as not set.
        ChargeAmount = BigDecimal.ZERO;
        isSetBasisQuantityUnit = false;
        BasisQuantityUnit = "";
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * check all available subelements of GrossPriceProductTradePrice
     *
     * @param messages Liste der Fehlermeldungen<br>
     * @param ruleIds IDs der verletzten Geschäftsregeln<br>
     *
     * @return alle Unterelement in der GrossPriceProductTradePrice valid ?
     */
    public boolean isValid(ArrayList<String> messages, ArrayList<String> ruleIds) {
        boolean textValid = true;

        for (Calculation_AppliedTradeAllowanceCharge al: appliedTradeAllowanceCharge) {
            // Every allowance/charge is checked against ChargeAmount, also after one has failed.
            textValid = al.isValid(ChargeAmount, messages, ruleIds) && textValid;
        }

        return textValid;
    } // end of isValid


    /**
     * Charges are added and allowances subtracted, e.g. a charge of 2 and an allowance of 5 give
     * -3; an empty list gives zero.
     */
    public BigDecimal getAllowanceChargeAmount () {
        BigDecimal AllowanceChargeAmount = BigDecimal.ZERO;

        for (Calculation_AppliedTradeAllowanceCharge acc : appliedTradeAllowanceCharge) {
            if (acc.isCharge) {
                 AllowanceChargeAmount = AllowanceChargeAmount.add(acc.ActualAmount);
            } else {
                AllowanceChargeAmount = AllowanceChargeAmount.subtract(acc.ActualAmount);
            }
        }
        return AllowanceChargeAmount;
    }

    /**
     * Any call marks the unit as set, even with null or an empty string.
     */
    public void setBasisQuantityUnit(String BasisQuantityUnit) {
        this.BasisQuantityUnit = BasisQuantityUnit;
        this.isSetBasisQuantityUnit = true;
    }
    
    public boolean isSetBasisQuantityUnit() {
        return isSetBasisQuantityUnit;
    }
    
    /**
     * Returns null when the unit was never set, so an absent unit can be told apart from an empty
     * one.
     */
    public String getBasisQuantityUnit() {
        if (!isSetBasisQuantityUnit) {
            return null;
        }
        return BasisQuantityUnit;
    }
    //~ Static fields/initializers -----------------------------------------------------------------

    @SuppressWarnings("UnusedVariable")
    private static final Logger LOG = Logger.getLogger(Calculation_GrossPriceProductTradePrice.class.getName());

}
