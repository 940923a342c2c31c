package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Logger;

import static org.valrolor.xml.valitool.Helpers_Internals.RESOURCES;
import static org.valrolor.xml.valitool.Helpers_Internals.Runden2;

class Calculation_ApplicableTradeTax
{

    /**
     * logicCheck is shared with the caller and receives the categories recorded by the setters.
     */
    public Calculation_ApplicableTradeTax(boolean isZugferdProfileBasic, String invoiceSyntax, Logichecks_Values logicCheck)
    {
        isSetCalculatedAmount = false;
        BasisAmount = BigDecimal.ZERO;
        CalculatedAmountCalculated = BigDecimal.ZERO;
        BasisAmountCalculated = BigDecimal.ZERO;
        Type = "";
        Category = "";
        ApplicablePercent = BigDecimal.ZERO;
        ApplicablePercentIsSet = false;
        this.isZugferdProfileBasic = isZugferdProfileBasic;
        this.currentInvoiceSyntax = invoiceSyntax;
        this.isSetOnHeader = false;
        this.isAllowanceChargeOnly = false;
        this.logicCheck = logicCheck;
    }

    private final String currentInvoiceSyntax;
    private final Logichecks_Values logicCheck;

    public String Type;

    private String Category;

    /**
     * Header categories go into the shared logicCheck. lastHeaderTaxCategory keeps the latest
     * value, and HeaderTaxCategories holds each category once.
     */
    public void setCategory(String category)
    {
        Category = category;
        logicCheck.lastHeaderTaxCategory = category;
        if (!logicCheck.HeaderTaxCategories.contains(category))
        {
            logicCheck.HeaderTaxCategories.add(category);
        }
    }

    /**
     * Line categories are recorded only in LineTaxCategories and leave lastHeaderTaxCategory
     * untouched.
     */
    public void setLineCategory(String category)
    {
        Category = category;
        if (!logicCheck.LineTaxCategories.contains(category))
        {
            logicCheck.LineTaxCategories.add(category);
        }
    }

    /**
     * Never returns null, so callers can compare the result directly.
     */
    public String getCategory()
    {
        if (Category == null)
        {
            return "";
        }
        else
        {
            return Category;
        }
    }
    private BigDecimal calculatedAmount = BigDecimal.ZERO;

    public BigDecimal getCalculatedAmount()
    {
        return calculatedAmount;
    }

    private final boolean isZugferdProfileBasic;

    public void setCalculatedAmount(BigDecimal amount)
    {
        isSetCalculatedAmount = true;
        this.calculatedAmount = amount;
    }

    public boolean isSetCalculatedAmount;

    public BigDecimal CalculatedAmountCalculated = BigDecimal.ZERO;

    public BigDecimal BasisAmount;

    public BigDecimal BasisAmountCalculated;

    public BigDecimal ApplicablePercent;

    public boolean ApplicablePercentIsSet;

    public boolean isSetOnHeader;
    public boolean isAllowanceChargeOnly;

    /**
     * Appends to the lists without clearing them and returns false if any check below fails. Type
     * and Category are replaced by "" first, because a switch on a null String throws
     * NullPointerException.
     */
    public boolean isValid(ArrayList<String> errorMessages, ArrayList<String> warningMessages, ArrayList<String> errorCodes)
    {
        if (Type == null)
        {
            Type = "";
        }
        if (Category == null)
        {
            Category = "";
        }

        String Label = "[Type=" + Type + ", Category=" + Category + ", Percent=" + ApplicablePercent + "]";
        boolean valid = true;


        //Steuersumme ist gesetzt, aber Berechnung k.o.
        if (calculatedAmount.compareTo(Runden2(CalculatedAmountCalculated)) != 0 && !this.isZugferdProfileBasic)
        {
            valid = false;
            errorMessages.add(MessageFormat.format(RESOURCES.getString("VD-CALC_TAX_CALCULATEDAMOUNT_ERROR"),
                    calculatedAmount,
                    Runden2(CalculatedAmountCalculated), Label
            ));
            errorCodes.add("VD-CALC_TAX_CALCULATEDAMOUNT_ERROR");
        }
        //Basis Steuer gesetzt, Berechnung k.o.; bei Standardrate nicht erlaubt (BR-S-08)
        if (BasisAmount.compareTo(Runden2(BasisAmountCalculated)) != 0 && !this.isZugferdProfileBasic && "S".equals(Category))
        {
            valid = false;
            errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-S-08"));
            errorMessages.add(MessageFormat.format(RESOURCES.getString("VD-CALC_TAX_APPLICABLETRADETAX"), BasisAmount, Runden2(BasisAmountCalculated), Label));
            errorCodes.add("BR-S-08");
            errorCodes.add("VD-CALC_TAX_APPLICABLETRADETAX");
        }

        //Basisbetrag weicht von der Berechnung ab: (BR-O-08), (BR-Z-08), (BR-E-08) , (BR-AE-08) , (BR-G-08)   (BR-IC-08) (BR-IG-08) (BR-IP-08)
        if (!"CrossIndustryDocument".equals(currentInvoiceSyntax) && BasisAmount.compareTo(Runden2(BasisAmountCalculated)) != 0)
        {
            // valid is cleared for any basis mismatch, even for a category with no case below,
            // which then adds no code.
            valid = false;
            switch (Category)
            {
                case "O":
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-O-08"));
                    errorCodes.add("BR-O-08");
                    break;
                case "Z":
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-Z-08"));
                    errorCodes.add("BR-Z-08");
                    break;
                case "E":
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-E-08"));
                    errorCodes.add("BR-E-08");
                    break;
                case "AE":
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-AE-08"));
                    errorCodes.add("BR-AE-08");
                    break;
                case "G":
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-G-08"));
                    errorCodes.add("BR-G-08");
                    break;
                case "K":
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-IC-08"));
                    errorCodes.add("BR-IC-08");
                    break;
                case "L":
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-IG-08"));
                    errorCodes.add("BR-IG-08");
                    break;
                case "M":
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-IP-08"));
                    errorCodes.add("BR-IP-08");
                    break;
            }
        }

        //Steuerbetrag muss bei diesen Kategorien null sein: Z (BR-Z-09), E (BR-E-09), O (BR-O-09), AE (BR-AE-09), G (BR-G-09), K (BR-IC-09)
        if (!"CrossIndustryDocument".equals(currentInvoiceSyntax) && calculatedAmount.compareTo(BigDecimal.ZERO) != 0)
        {
            switch (Category)
            {
                case "O":
                    valid = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-O-09"));
                    errorCodes.add("BR-O-09");
                    break;
                case "Z":
                    valid = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-Z-09"));
                    errorCodes.add("BR-Z-09");
                    break;
                case "E":
                    valid = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-E-09"));
                    errorCodes.add("BR-E-09");
                    break;
                case "AE":
                    valid = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-AE-09"));
                    errorCodes.add("BR-AE-09");
                    break;
                case "G":
                    valid = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-G-09"));
                    errorCodes.add("BR-G-09");
                    break;
                case "K":
                    valid = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-IC-09"));
                    errorCodes.add("BR-IC-09");
                    break;
            }
        }

        //Steuerbetrag muss BasisBetrag mal Steuersatz sein
        if (calculatedAmount.compareTo(Runden2(BasisAmount.multiply(ApplicablePercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP)))) != 0)
        {
            valid = false;
            warningMessages.add(MessageFormat.format(RESOURCES.getString("VD-CALC_TAX_CALCULATEDAMOUNT_CALCULATED"),
                    BasisAmount,
                    ApplicablePercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP), Runden2(BasisAmount.multiply(ApplicablePercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP))),
                    calculatedAmount, Label
            ));

            errorCodes.add("[WARNING]VD-CALC_TAX_CALCULATEDAMOUNT_CALCULATED");

            errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-CO-17"));
            errorCodes.add("BR-CO-17");

            if ("S".equals(Category))
            {
                errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-S-09"));
                errorCodes.add("BR-S-09");
            }
        }


        return valid;
    }

    /**
     * Line-level check. baseAmount, not BasisAmount, is the basis for the tax calculation. A
     * nonzero percent is checked against categories that require zero, and a zero percent against
     * categories that require a rate.
     */
    public boolean isValidLineItemTax(BigDecimal baseAmount, ArrayList<String> errorMessages, ArrayList<String> warningMessages, ArrayList<String> errorCodes)
    {
        boolean valide = true;
        if (Type == null)
        {
            Type = "";
        }
        if (Category == null)
        {
            Category = "";
        }
        String Label = "[Type=" + Type + ", Category=" + Category + ", Percent=" + ApplicablePercent + "]";

        if (this.ApplicablePercent.compareTo(BigDecimal.ZERO) != 0)
        {
            switch (Category)
            {
                case "Z":
                    valide = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-Z-05"));
                    errorCodes.add("BR-Z-05");
                    break;
                case "E":
                    valide = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-E-05"));
                    errorCodes.add("BR-E-05");
                    break;
                case "G":
                    valide = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-G-05"));
                    errorCodes.add("BR-G-05");
                    break;
                case "K":
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-IC-05"));
                    errorCodes.add("BR-IC-05");
                    valide = false;
                    break;
                case "AE":
                    valide = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-AE-05"));
                    errorCodes.add("BR-AE-05");
                    break;
            }
        }
        else
        {
            //lineitem.taxCategory=S, rateApplicablePercent==0, BR-S-05
            switch (Category)
            {
                case "L":
                    valide = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-IG-05"));
                    errorCodes.add("BR-IG-05");
                    break;
                case "M":
                    valide = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-IP-05"));
                    errorCodes.add("BR-IP-05");
                    break;
                case "S":
                    valide = false;
                    errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-S-05"));
                    errorCodes.add("BR-S-05");
                    break;
                case "O":
                    // Within this zero-percent branch, BR-O-05 fires only when a percent was
                    // explicitly given. A missing percent is accepted.
                    if (ApplicablePercentIsSet)
                    {
                        valide = false;
                        errorMessages.add(Helpers_Internals.RESOURCES.getString("BR-O-05"));
                        errorCodes.add("BR-O-05");
                    }
                    break;
            }
        }

        //Berechnung der Steuerbeträge muss passen:
        if (this.isSetCalculatedAmount)
        {
            // Type cannot be null here because it was replaced by "" above.
            if (this.Type.equals("VAT"))
            {
                warningMessages.add(
                        MessageFormat.format(RESOURCES.getString("VD-LINELEVEL_TAXCALCULATED_VAT_WARNING"),
                                Label
                        ));
                errorCodes.add("[WARNING]VD-LINELEVEL_TAXCALCULATED_VAT_WARNING");
            }

            //Steuerberechnung muss passen            
            if (this.calculatedAmount.compareTo(Runden2(baseAmount.multiply(ApplicablePercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP)))) != 0)
            {
                valide = false;
                warningMessages.add(
                        MessageFormat.format(RESOURCES.getString("VD-CALC_LINETAX_CALCULATEDAMOUNT"),
                                baseAmount,
                                ApplicablePercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP),
                                Runden2(baseAmount.multiply(ApplicablePercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP))),
                                this.calculatedAmount,
                                Label
                        ));
                errorCodes.add("[WARNING]VD-CALC_LINETAX_CALCULATEDAMOUNT");
            }
        }
        return valide;
    }

    private final static Logger LOG = Logger.getLogger(Calculation_ApplicableTradeTax.class.getName());
}
