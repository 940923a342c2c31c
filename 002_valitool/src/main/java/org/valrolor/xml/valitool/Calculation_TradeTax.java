/*
 * Holds a tax entry's rate and category code and decides whether the entry is complete: a rate
 * must have been set, unless the category is "O". For allowance/charge taxes it also records each
 * category in the shared Logichecks_Values lists, split by charge or allowance.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.util.logging.Logger;

class Calculation_TradeTax {

    private final Logichecks_Values logicCheck;
    private BigDecimal ApplicablePercent;
    private boolean isSetPercent = false;
    public String Type;
    private String Category;

    public Calculation_TradeTax(Logichecks_Values logicCheck) {
        this.logicCheck = logicCheck;
        this.ApplicablePercent = BigDecimal.ZERO;
    }

    public void setApplicablePercent(BigDecimal p) {
        isSetPercent = true;
        ApplicablePercent = p;
    }
    public BigDecimal getApplicablePercent() {
        return ApplicablePercent;
    }

    public void setCategory(String c) {
        Category = c;
    }

    /**
     * Checking contains before add keeps each list free of duplicates across all instances that
     * share this logicCheck.
     */
    public void setAllowanceChargeCategory(String c, boolean isCharge) {
        Category = c;
        if (isCharge) {
            if (!logicCheck.ChargeTaxCategories.contains(c)) logicCheck.ChargeTaxCategories.add(c);
        } else {
            if (!logicCheck.AllowanceTaxCategories.contains(c)) logicCheck.AllowanceTaxCategories.add(c);
        }
    }

    public String getCategory() {
        return Category != null ? Category : "";
    }

    /**
     * A rate set explicitly to zero still counts, because only the flag is tested.
     */
    public boolean isValid() {
        return isSetPercent || "O".equals(Category);
    }
    private static final Logger LOG = Logger.getLogger(Calculation_TradeTax.class.getName());
}
