/*
 * Holds a line's billed quantity and unit, defaulting to zero and an empty string;
 * isSetBilledQuantity records whether setBilledQuantity was ever called, so an explicit zero can
 * be told apart from the default.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.util.logging.Logger;

class Calculation_SpecifiedSupplyChainTradeDelivery {

  private BigDecimal billedQuantity;

  public Calculation_SpecifiedSupplyChainTradeDelivery() {
    billedQuantity = BigDecimal.ZERO;
    BilledQuantityUnit = "";
  }
  public boolean isSetBilledQuantity=false;
  
  public BigDecimal getBilledQuantity() {
    
    return billedQuantity;
  }

  public void setBilledQuantity(BigDecimal BilledQuantity) {
    isSetBilledQuantity = true;
    this.billedQuantity = BilledQuantity;
  }

  public String BilledQuantityUnit;

  boolean isValid() {
    // TODO: TEST BilledQuantity
    return true;
  }

  private static final Logger LOG = Logger.getLogger(Calculation_SpecifiedSupplyChainTradeDelivery.class.getName());
}
