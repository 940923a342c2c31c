package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Logger;

import static org.valrolor.xml.valitool.Helpers_Internals.RESOURCES;
import static org.valrolor.xml.valitool.Helpers_Internals.Runden2;

/**
 * Checks that a payment term's ActualAmount equals BasisAmount times CalculationPercent. On a
 * mismatch, one message and one code are appended to the caller's lists.
 */
class Calculation_ApplicableTradePaymentTerms
{

    /**
     * All amounts start at zero, so an ActualAmount that is never assigned is compared as 0.
     */
    public Calculation_ApplicableTradePaymentTerms()
    {
        BasisAmount = BigDecimal.ZERO;
        CalculationPercent = BigDecimal.ZERO;
        ActualAmount = BigDecimal.ZERO;
    }

    private BigDecimal BasisAmount;

    public void setBasisAmount(BigDecimal basisAmount)
    {
        this.BasisAmount = basisAmount;
        AmountIsSet = true;
    }

    private boolean AmountIsSet = false;

    private BigDecimal CalculationPercent;

    public void setCalculationPercent(BigDecimal calcPercent)
    {
        this.CalculationPercent = calcPercent;
        PercentIsSet = true;
    }

    private boolean PercentIsSet = false;

    public BigDecimal ActualAmount;

    public boolean isValid(ArrayList<String> errorMessages, ArrayList<String> errorCodes)
    {
        boolean valide = true;
        // The check runs only once both the basis and the percent have been set. With either one
        // missing, any ActualAmount passes.
        if (AmountIsSet && PercentIsSet)
        {
            // The percent is divided by 100 to 18 places before multiplying. For example, basis
            // 200 and 2.5 % give 200 × 0.025 = 5.000. compareTo ignores scale, so 5.00 and 5.000
            // count as equal.
            if (ActualAmount.compareTo(Runden2(BasisAmount.multiply(CalculationPercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP)))) != 0)
            {
                valide = false;
                errorMessages.add(MessageFormat.format(RESOURCES.getString("VD-CALC_PAYMENT_TERMS_ACTUALAMOUNT_ERROR"),
                        BasisAmount,
                        CalculationPercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP),
                        Runden2(BasisAmount.multiply(CalculationPercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP))),
                        ActualAmount));
                errorCodes.add("VD-CALC_PAYMENT_TERMS_ACTUALAMOUNT_ERROR");
            }
        }
        return valide;
    }

    private final static Logger LOG = Logger.getLogger(Calculation_ApplicableTradePaymentTerms.class.getName());
}
