/*
 * Holds a logistics service charge amount, starting at zero, and its applied trade taxes, starting
 * as an empty list; isValid always returns true and adds nothing to errors or warnings.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.logging.Logger;

class Calculation_SpecifiedLogisticsServiceCharge 
{
	public BigDecimal AppliedAmount;
	public ArrayList<Calculation_TradeTax> AppliedTradeTax;
	
  public Calculation_SpecifiedLogisticsServiceCharge() 
  {
  	this.AppliedAmount = BigDecimal.ZERO;
  	this.AppliedTradeTax = new ArrayList<Calculation_TradeTax>();
  }
  
	public boolean isValid( 
		ArrayList<String> errors, 
		ArrayList<String> warnings 
		) 
	{
		return true;
	}
	
  private final static Logger LOG = Logger.getLogger(Calculation_SpecifiedLogisticsServiceCharge.class.getName());
}
