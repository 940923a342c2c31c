package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Logger;

import static org.valrolor.xml.valitool.Helpers_Internals.RESOURCES;
import static org.valrolor.xml.valitool.Helpers_Internals.Runden4;

/**
 * Ordered by Sequence alone. Entries with equal Sequence compare as 0 even when their amounts
 * differ.
 */
class Calculation_AppliedTradeAllowanceCharge implements Comparable<Calculation_AppliedTradeAllowanceCharge>
{

    public Calculation_AppliedTradeAllowanceCharge()
    {
        calculationPercent = BigDecimal.ZERO;
        BasisAmount = BigDecimal.ZERO;
        ActualAmount = BigDecimal.ZERO;
        isCharge = false;
    }

    private BigDecimal calculationPercent;
    private boolean isSetCalculationPercent = false;

    public void setCalculationPercent(BigDecimal calcPercent)
    {
        this.isSetCalculationPercent = true;
        this.calculationPercent = calcPercent;
    }

    public BigDecimal getCalculationPercent()
    {
        return this.calculationPercent;
    }

    /**
     * BasisAmount ist optional; ist er nicht gesetzt, wird der an isValid
     * übergebene Betrag als Basis verwendet.
     */
    private BigDecimal BasisAmount;
    private boolean isSetBasisAmount;

    public void setBasisAmount(BigDecimal amount)
    {
        this.isSetBasisAmount = true;
        this.BasisAmount = amount;
    }

    public BigDecimal getBasisAmount()
    {
        return this.BasisAmount;
    }

    /**
     * True only when both factors were explicitly set, so neither one is just its zero default.
     */
    public boolean isSetCalculationFactors()
    {
        return (isSetBasisAmount && isSetCalculationPercent);
    }

    /**
     * @param LineTotalOrGrossPrice Basis, falls kein BasisAmount gesetzt ist
     */
    public boolean isValid(BigDecimal LineTotalOrGrossPrice, ArrayList<String> ErrorMessages, ArrayList<String> errorCodes)
    {
        boolean valid = true;

        if (!this.isSetCalculationPercent)
        {
            return true;
        }
        else
        {
            if (isSetBasisAmount)
            {
                // For example, basis 80 at 12.5 % gives 80 × 0.125 = 10.000 before Runden4.
                // compareTo ignores scale, so 10.00 matches.
                if (ActualAmount.compareTo(Runden4(BasisAmount.multiply(calculationPercent.divide(new BigDecimal("100"), 18, RoundingMode.HALF_UP)))) != 0)
                {
                    valid = false;
                    ErrorMessages.add(MessageFormat.format(RESOURCES.getString("VD-CALC_TAC_ACTUALAMOUNT_WITH_BASIS"),
                            BasisAmount, calculationPercent.divide(new BigDecimal("100"), 18, RoundingMode.HALF_UP), Runden4(BasisAmount.multiply(calculationPercent.divide(new BigDecimal("100"), 18, RoundingMode.HALF_UP))), ActualAmount));
                    errorCodes.add("VD-CALC_TAC_ACTUALAMOUNT_WITH_BASIS");
                }
            }
            else
            {
                if (ActualAmount.compareTo(Runden4(LineTotalOrGrossPrice.multiply(calculationPercent.divide(new BigDecimal("100"), 18, RoundingMode.HALF_UP)))) != 0)
                {
                    valid = false;
                    ErrorMessages.add(MessageFormat.format(RESOURCES.getString("VD-CALC_TAX_ACTUALAMOUNT_WITH_GROSSPRICE"),
                            LineTotalOrGrossPrice, calculationPercent.divide(new BigDecimal("100"), 18, RoundingMode.HALF_UP), Runden4(LineTotalOrGrossPrice.multiply(calculationPercent.divide(new BigDecimal("100"), 18, RoundingMode.HALF_UP))), ActualAmount));
                    errorCodes.add("VD-CALC_TAX_ACTUALAMOUNT_WITH_GROSSPRICE");
                }
            }
        }
        return valid;
    }

    public int Sequence;
    public boolean isCharge;
    public BigDecimal ActualAmount;


    @Override
    public int compareTo(Calculation_AppliedTradeAllowanceCharge first)
    {
        // Explicit comparisons avoid the int overflow that returning Sequence - first.Sequence
        // could produce.
        if (Sequence < first.Sequence)
        {
            return -1;
        }
        if (Sequence > first.Sequence)
        {
            return +1;
        }
        return 0;
    }


    private final static Logger LOG = Logger.getLogger(Calculation_AppliedTradeAllowanceCharge.class.getName());
}
