/*
 * Holds a line's net price charge amount, basis quantity and optional basis quantity unit; isValid
 * only checks that unit against the billed quantity unit, and it reports a mismatch as a warning.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Logger;

class Calculation_NetPriceProductTradePrice 
{
	public BigDecimal ChargeAmount;
	public BigDecimal BasisQuantity;
	private String basisQuantityUnit; 
	private boolean IsSetBasisQuantityUnit;
	public String getBasisQuantityUnit() 
	{
		return basisQuantityUnit;
	}

	public void setBasisQuantityUnit(String basisQuantityUnit) 
	{
		this.basisQuantityUnit = basisQuantityUnit;
		// A null unit still counts as set, so isValid would then compare the billed unit with null
		// and add the warning.
		this.IsSetBasisQuantityUnit = true;
	}

  public Calculation_NetPriceProductTradePrice() 
  {
  	this.ChargeAmount = BigDecimal.ZERO;
  	// The basis quantity defaults to one and the charge amount to zero until a caller overwrites
  	// these public fields.
  	this.BasisQuantity = BigDecimal.ONE;
  	this.IsSetBasisQuantityUnit = false;
  }
  
	/**
	 * Always returns true; a unit mismatch only adds a warning. Units are compared only when the
	 * PEPPOL-EN16931-R004 check failed and a unit was set here. billedQuantityUnit must
	 * then be non-null.
	 */
	boolean isValid( 
		ArrayList<String> errors, 
		ArrayList<String> warnings,
		String billedQuantityUnit,
		ArrayList<String> rules,
		boolean PEPPOL_EN16931_R004ok,
		String currentInvoiceStandardURI,
		String currentInvoiceSyntax
		) 
	{
		// When the R004 check passed, or no unit was set, the units are not compared and nothing
		// is added.
		if( !PEPPOL_EN16931_R004ok 
				&& this.IsSetBasisQuantityUnit
		) 
		{
	    if( !billedQuantityUnit.equals( basisQuantityUnit ) )
	    {
	    	warnings.add( 
	    		MessageFormat.format( 
	    			Helpers_Internals.RESOURCES.getString( "VD-BasisQuantityMismatch" ),
	    			billedQuantityUnit, basisQuantityUnit 
	    		) 
	    	);
	    	rules.add( "[WARNING]VD-BasisQuantityMismatch" );
	    }
		}

		return true;
	}
	
  private final static Logger LOG = Logger.getLogger(Calculation_NetPriceProductTradePrice.class.getName());
}
