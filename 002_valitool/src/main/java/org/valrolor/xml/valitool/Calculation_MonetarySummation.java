/*
 * Validates the document-level monetary totals of an invoice. Callers fill the amounts through
 * public fields and setters, then call isValid once with the expected charge, allowance and tax
 * totals. isValid cross-checks the sums, appends localized messages to errors, warnings or
 * notices, and adds matching rule IDs to rules. The tax basis and grand total setters, and their
 * currency setters, send the first call to the main field and later calls to the extended
 * second-currency field, so each amount and its currency must arrive in the same order. Profile
 * exemptions depend on substrings of currentInvoiceStandardURI, and the currency checks read the
 * invoice currency, tax currency and rate from the shared Logichecks_Values.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Logger;

class Calculation_MonetarySummation 
{
	/**
	 * Every amount field starts at this zero, so a total the caller never sets takes part in each
	 * sum and comparison as zero.
	 */
	private static final BigDecimal INITIAL_VALUE = BigDecimal.ZERO;

	private final Logichecks_Values logicCheck;

	/**
	 * isValid calls endsWith, contains, substring and startsWith on these two strings, so both
	 * must be non-null.
	 */
	public String currentInvoiceStandardURI;
	public String currentInvoiceSyntax;

	/**
	 * No method here writes LineTotalAmountCalculated after construction; BR-CO-10 is the only
	 * check that reads it.
	 */
	public BigDecimal LineTotalAmountCalculated;
	public BigDecimal LineTotalAmount;
	public BigDecimal ChargeTotalAmount;
	public BigDecimal AllowanceTotalAmount;
	private BigDecimal TaxBasisTotalAmount;
	public BigDecimal ThirdPartyAmount;
	/**
	 * Holds the second tax basis amount, written by the second and later calls of
	 * setTaxBasisTotalAmount; BR-ZF-06 and BR-ZF-07 treat it as the counterpart in the other
	 * currency.
	 */
	private BigDecimal TaxBasisTotalAmountExtended;
	private boolean IsSetTaxBasisAmount;
	public boolean IsSetTaxBasisAmountCurrency;
	private boolean IsSetTaxBasisAmountExtended;
	public String TaxBasisTotalAmountCurrency;
	public String TaxBasisTotalAmountExtendedCurrency;
	public BigDecimal TaxTotalAmount;
	public BigDecimal TaxTotalAmountTaxCurrency;
	public String TaxTotalAmountCurrency;
	/**
	 * These flags are set from outside; only the tax-currency flag is read here, and it gates the
	 * TaxTotalAmount conversion check.
	 */
	public boolean IsPresentTaxTotalAmountTaxCurrency;
	public boolean IsPresentTaxTotalAmountInvoiceCurrency;
	private boolean IsSetGrandTotalAmount;
	private boolean IsSetGrandTotalAmountExtended;
	private boolean IsSetGrandTotalAmountCurrency;
	private BigDecimal GrandTotalAmountExtended;
	private String GrandTotalAmountCurrency;
	private String GrandTotalAmountExtendedCurrency;
	private BigDecimal GrandTotalAmount;
	public BigDecimal RoundingAmount;

	private BigDecimal totalPrepaidAmount;
	private boolean isSetTotalPrepaidAmount;

	private BigDecimal duePayableAmount;
	/**
	 * BR-CO-16 and BR-DEX-09 run only after setDuePayableAmount has been called.
	 */
	private boolean isSetDuePayableAmount = false;
	
  public Calculation_MonetarySummation( 
  String currentInvoiceStandardURI, 
  String currentInvoiceSyntax,
  Logichecks_Values logicCheck
  )
  {
  	this.isSetTotalPrepaidAmount = false;
  	this.IsPresentTaxTotalAmountTaxCurrency = false;
  	this.IsPresentTaxTotalAmountInvoiceCurrency = false;
  	
  	this.IsSetTaxBasisAmount = false;
  	this.IsSetTaxBasisAmountCurrency = false;
  	this.IsSetTaxBasisAmountExtended = false;
  	this.IsSetGrandTotalAmount = false;
  	this.IsSetGrandTotalAmountExtended = false;
  	this.IsSetGrandTotalAmountCurrency = false;
  	
  	this.LineTotalAmountCalculated = INITIAL_VALUE;
  	this.LineTotalAmount = INITIAL_VALUE;
  	this.ChargeTotalAmount = INITIAL_VALUE;
  	this.AllowanceTotalAmount = INITIAL_VALUE;
  	this.TaxBasisTotalAmount = INITIAL_VALUE;
  	this.TaxTotalAmount = INITIAL_VALUE;
  	this.GrandTotalAmount = INITIAL_VALUE;
  	this.RoundingAmount = INITIAL_VALUE;
  	this.totalPrepaidAmount = INITIAL_VALUE;
  	this.duePayableAmount = INITIAL_VALUE;
  	this.TaxBasisTotalAmountExtended = INITIAL_VALUE;
  	this.GrandTotalAmountExtended = INITIAL_VALUE;
  	this.TaxTotalAmountTaxCurrency = INITIAL_VALUE;
  	this.ThirdPartyAmount = INITIAL_VALUE;

  	// An empty currency means none was given; BR-ZF-05 skips its test when the main currency is
  	// empty.
  	this.TaxBasisTotalAmountCurrency = "";
  	this.TaxBasisTotalAmountExtendedCurrency = "";
  	this.GrandTotalAmountCurrency = "";
  	this.GrandTotalAmountExtendedCurrency = "";

    this.currentInvoiceStandardURI = currentInvoiceStandardURI;  
    this.currentInvoiceSyntax = currentInvoiceSyntax;
		this.logicCheck = logicCheck;
  }  

	public void setTaxBasisTotalAmount( BigDecimal taxBasisTotalAmount_ )
	{
		// The first call fills the main amount and later calls overwrite the extended one.
		// Example: calls with 100.00, then 95.00, then 96.00 leave 100.00 as the main amount and
		// 96.00 as the extended amount.
		if( !this.IsSetTaxBasisAmount )
		{
			this.TaxBasisTotalAmount = taxBasisTotalAmount_;
			this.IsSetTaxBasisAmount = true;
		}
		else
		{
			this.TaxBasisTotalAmountExtended = taxBasisTotalAmount_;
			this.IsSetTaxBasisAmountExtended = true;
		}
	}

	public BigDecimal getTaxBasisTotalAmount()
	{
		return TaxBasisTotalAmount;
	}

	public BigDecimal getTaxBasisTotalAmountExtended()
	{
		return TaxBasisTotalAmountExtended;
	}

	public void setTaxBasisTotalAmountCurrency( String taxBasisTotalAmountCurrency_ )
	{
		// Pairs with setTaxBasisTotalAmount by call order: the first currency belongs to the first
		// amount, and later calls overwrite the extended currency.
		if( !this.IsSetTaxBasisAmountCurrency )
		{
			this.TaxBasisTotalAmountCurrency = taxBasisTotalAmountCurrency_;
			this.IsSetTaxBasisAmountCurrency = true;
		}
		else
		{
			this.TaxBasisTotalAmountExtendedCurrency = taxBasisTotalAmountCurrency_;
		}
	}

	public void setGrandTotalAmountCurrency( String grandTotalAmountCurrency_ )
	{
		// The first currency belongs to the first grand total amount; later calls overwrite the
		// extended currency.
		if( !this.IsSetGrandTotalAmountCurrency )
		{
			this.GrandTotalAmountCurrency = grandTotalAmountCurrency_;
			this.IsSetGrandTotalAmountCurrency = true;
		}
		else
		{
			this.GrandTotalAmountExtendedCurrency = grandTotalAmountCurrency_;
		}
	}

	public void setGrandTotalAmount( BigDecimal grandTotalAmount_ )
	{
		// Same first-call and later-call split as setTaxBasisTotalAmount; the extended flag turns
		// on the grand total currency checks.
		if( !this.IsSetGrandTotalAmount )
		{
			this.IsSetGrandTotalAmount = true;
			this.GrandTotalAmount = grandTotalAmount_;
		}
		else
		{
			this.IsSetGrandTotalAmountExtended = true;
			this.GrandTotalAmountExtended = grandTotalAmount_;
		}
	}

	public void setTotalPrepaidAmount( BigDecimal totalPrepaidAmount_ )
	{
		// A prepaid amount that is never set enters BR-CO-16 and BR-DEX-09 as zero.
		this.totalPrepaidAmount = totalPrepaidAmount_;
		this.isSetTotalPrepaidAmount = true;
	}

	public BigDecimal getTotalPrepaidAmount()
	{
		return this.totalPrepaidAmount;
	}

	public void setDuePayableAmount( BigDecimal duePayableAmount_ )
	{
		this.duePayableAmount = duePayableAmount_;
		this.isSetDuePayableAmount = true;
	}

	public BigDecimal getDuePayableAmount()
	{
		return this.duePayableAmount;
	}

	public boolean isValid( 
		BigDecimal expectedChargeTotalAmount, 
		BigDecimal expectedAllowanceTotalAmount, 
		BigDecimal expectedTaxTotalAmount,
		ArrayList<String> errors, 
		ArrayList<String> warnings,
		ArrayList<String> notices,
		ArrayList<String> rules
	)
	{
		// Starts true and turns false at every failed check, including those reported only as
		// warnings or notices. Each rule ID added for a warning or a notice carries the prefix
		// [WARNING] or [INFORMATION].
		boolean isValid = true;

		// BR-CO-10
    if( this.LineTotalAmount.compareTo( Helpers_Internals.Runden2( this.LineTotalAmountCalculated ) ) != 0 ) 
    {
    	// Profiles whose URI ends in basicwl or minimum are exempt.
    	if( !this.currentInvoiceStandardURI.endsWith( "basicwl" ) && !this.currentInvoiceStandardURI.endsWith( "minimum" ) )
    	{
      	isValid = false;
      	errors.add( 
        	MessageFormat.format( 
        		Helpers_Internals.RESOURCES.getString( "BR-CO-10" ) + Helpers_Internals.RESOURCES.getString( "VD-CALC_MS_LINETOTALAMOUNT_MISMATCH" ),
        		LineTotalAmount, Helpers_Internals.Runden2( this.LineTotalAmountCalculated )
        	) 	        
      	);
      	rules.add( "BR-CO-10" );
      	rules.add( "VD-CALC_MS_LINETOTALAMOUNT_MISMATCH" );
      }
    }

		// BR-CO-12
    if( this.ChargeTotalAmount.compareTo( Helpers_Internals.Runden2( expectedChargeTotalAmount ) ) != 0 ) 
    {
      // Unlike BR-CO-10, BR-CO-12 and BR-CO-11 have no profile exemption.
      isValid = false;
      errors.add( 
      	MessageFormat.format( 
      		Helpers_Internals.RESOURCES.getString( "BR-CO-12" ) + Helpers_Internals.RESOURCES.getString( "VD-CALC_MS_CHARGETOTALAMOUNT_MISMATCH" ),
      		ChargeTotalAmount, Helpers_Internals.Runden2( expectedChargeTotalAmount ) 
      	)
      );
      rules.add( "BR-CO-12" );
      rules.add( "VD-CALC_MS_CHARGETOTALAMOUNT_MISMATCH" );
    }
    
    // BR-CO-11
    if( this.AllowanceTotalAmount.compareTo( Helpers_Internals.Runden2( expectedAllowanceTotalAmount ) ) != 0 ) 
    {
      isValid = false;
      errors.add( 
      	MessageFormat.format( 
      		Helpers_Internals.RESOURCES.getString( "BR-CO-11" ) + Helpers_Internals.RESOURCES.getString( "VD-CALC_MS_ALLOWANCETOTALAMOUNT_MISMATCH" ),
      		AllowanceTotalAmount, Helpers_Internals.Runden2( expectedAllowanceTotalAmount ) 
      	)
      );
      rules.add( "BR-CO-11" );
      rules.add( "VD-CALC_MS_ALLOWANCETOTALAMOUNT_MISMATCH" );
    }
    
    // BR-CO-16
    if( this.isSetDuePayableAmount ) 
    {
    	// The due amount must equal grand total minus prepaid plus rounding after Runden2.
    	// Example: 119.00 − 20.00 + 0.00 gives 99.00.
    	if( duePayableAmount.compareTo( 
    		Helpers_Internals.Runden2(
    			GrandTotalAmount.subtract( this.totalPrepaidAmount ).add( RoundingAmount )
    		) 
    	) != 0 
    	) 
    	{
      	isValid = false;

      	// For XRechnung, the version is taken from the URI's last three characters and compared as
      	// a string. Example: a URI ending in 2.3 or 3.0 gets a notice, and one ending in 2.2 gets
      	// an error. isValid is false in both cases.
      	if( this.currentInvoiceStandardURI.contains( "extension:xrechnung" ) && this.currentInvoiceStandardURI.substring( this.currentInvoiceStandardURI.length()-3 ).compareTo( "2.3" ) >= 0 )
      	{
      		notices.add( 
      			MessageFormat.format( 
      				Helpers_Internals.RESOURCES.getString( "BR-CO-16" ) + Helpers_Internals.RESOURCES.getString( "VD-CALC_MS_DUEPAYABLETOTALAMOUNT_MISMATCH" ),
      				GrandTotalAmount, totalPrepaidAmount, RoundingAmount,
      				Helpers_Internals.Runden2( GrandTotalAmount.subtract( totalPrepaidAmount ).add( RoundingAmount ) ),	        
      				duePayableAmount
      			) 	        
      		);
        	rules.add( "[INFORMATION]BR-CO-16" );
        	rules.add( "[INFORMATION]VD-CALC_MS_DUEPAYABLETOTALAMOUNT_MISMATCH" );
      	}
      	else
      	{
	      	errors.add( 
	      		MessageFormat.format( 
	      			Helpers_Internals.RESOURCES.getString( "BR-CO-16" ) + Helpers_Internals.RESOURCES.getString( "VD-CALC_MS_DUEPAYABLETOTALAMOUNT_MISMATCH" ),
	      			GrandTotalAmount, totalPrepaidAmount, RoundingAmount,
	      			Helpers_Internals.Runden2( GrandTotalAmount.subtract( totalPrepaidAmount ).add( RoundingAmount ) ),	        
	      			duePayableAmount
	      		) 	        
	      	);
	        rules.add( "BR-CO-16" );
	        rules.add( "VD-CALC_MS_DUEPAYABLETOTALAMOUNT_MISMATCH" );
	      }
      }

    	// BR-DEX-09
    	if( this.currentInvoiceStandardURI.contains( "extension:xrechnung" ) && this.currentInvoiceStandardURI.substring( this.currentInvoiceStandardURI.length()-3 ).compareTo( "2.3" ) >= 0 )
    	{
	    	// Runs for the same XRechnung versions and adds ThirdPartyAmount to the BR-CO-16 sum.
	    	// Example: 99.00 + 5.00 gives 104.00. With the default third-party amount of zero,
	    	// both checks compare the same value.
	    	if( duePayableAmount.compareTo( 
	    		Helpers_Internals.Runden2(
	    			GrandTotalAmount.subtract( this.totalPrepaidAmount ).add( RoundingAmount ).add( this.ThirdPartyAmount )
	    		) 
	    	) != 0 
	    	) 
	    	{
	      	isValid = false;
	      	errors.add( Helpers_Internals.RESOURCES.getString( "BR-DEX-09" ) );
	        rules.add( "BR-DEX-09" );
	      }
    	}
    } 
		
		// BR-CO-13
		if( TaxBasisTotalAmount.compareTo( Helpers_Internals.Runden2( 
				LineTotalAmount.add( ChargeTotalAmount ).subtract( AllowanceTotalAmount )
			) ) != 0 
		)
		{
			// The tax basis must equal line total plus charges minus allowances. Example: 100.00 +
			// 10.00 − 5.00 gives 105.00. Profiles ending in minimum or basicwl are exempt.
			if (!this.currentInvoiceStandardURI.endsWith("minimum") && !this.currentInvoiceStandardURI.endsWith("basicwl"))
			{
				isValid = false;
				errors.add( 
					MessageFormat.format( 
						Helpers_Internals.RESOURCES.getString( "BR-CO-13" ) + Helpers_Internals.RESOURCES.getString( "VD-CALC_MS_TAXBASISAMOUNT_MISMATCH" ),
						TaxBasisTotalAmount, LineTotalAmount, ChargeTotalAmount, AllowanceTotalAmount, Helpers_Internals.Runden2( 
							LineTotalAmount.add( ChargeTotalAmount ).subtract( AllowanceTotalAmount )
						) 
					) 	        
				);
				rules.add( "BR-CO-13" );
				rules.add( "VD-CALC_MS_TAXBASISAMOUNT_MISMATCH" );
			}
		}
		
		// BR-ZF-05
		if( !this.IsSetTaxBasisAmountExtended )
		{
			// With only one tax basis amount, a currency that is given but differs from the
			// invoice currency produces a warning.
			if( !"".equals( this.TaxBasisTotalAmountCurrency ) && !this.TaxBasisTotalAmountCurrency.equals( logicCheck.InvoiceCurrencyCode ) )
			{		
				isValid = false;
				warnings.add( "TaxBasisTotalAmount: " + Helpers_Internals.RESOURCES.getString( "BR-ZF-05" ) );
				rules.add( "[WARNING]BR-ZF-05" );
			}
		}
		// BR-ZF-06
		if( !this.currentInvoiceStandardURI.contains( "factur-x" ) || !this.currentInvoiceStandardURI.contains( "extended" ) || this.currentInvoiceStandardURI.substring( this.currentInvoiceStandardURI.length()-5 ).compareTo( "1.0.7" ) < 0 )
		{ // skipped for Factur-X extended from 1.0.7 on
			// Passes only when the two currencies are the invoice and tax currencies, in either
			// order. Example: with invoice EUR and tax CHF, EUR/CHF and CHF/EUR pass, but EUR/EUR
			// fails. This check is skipped only when the URI contains both factur-x and extended
			// and its last five characters sort at or above 1.0.7.
			if( this.IsSetTaxBasisAmountExtended )
			{
				if( 
					(
						!this.TaxBasisTotalAmountCurrency.equals( logicCheck.InvoiceCurrencyCode ) 
						||
						!this.TaxBasisTotalAmountExtendedCurrency.equals( logicCheck.getTaxCurrencyCode() )
					)
					&&
					(
						!this.TaxBasisTotalAmountCurrency.equals( logicCheck.getTaxCurrencyCode() ) 
						||
						!this.TaxBasisTotalAmountExtendedCurrency.equals( logicCheck.InvoiceCurrencyCode )
					)
				)
				{
					isValid = false;
					errors.add( "TaxBasisTotalAmount: " + Helpers_Internals.RESOURCES.getString( "BR-ZF-06" ) );
					rules.add( "BR-ZF-06" );
				}
			}
		}		
		
		// BR-ZF-05
		if( !this.IsSetGrandTotalAmountExtended )
		{
			// The same single-currency test for the grand total is reported as an error, not a
			// warning.
			if( !"".equals( this.GrandTotalAmountCurrency ) && !this.GrandTotalAmountCurrency.equals( logicCheck.InvoiceCurrencyCode ) )
			{		
				isValid = false;
				errors.add( "GrandTotalAmount: " + Helpers_Internals.RESOURCES.getString( "BR-ZF-05" ) );
				rules.add( "BR-ZF-05" );
			}
		}
		// BR-ZF-06
		{
			// The grand total pair rule has no Factur-X exemption and reports only a warning.
			if( this.IsSetGrandTotalAmountExtended )
			{
				if( 
					(
						!this.GrandTotalAmountCurrency.equals( logicCheck.InvoiceCurrencyCode ) 
						||
						!this.GrandTotalAmountExtendedCurrency.equals( logicCheck.getTaxCurrencyCode() )
					)
					&&
					(
						!this.GrandTotalAmountCurrency.equals( logicCheck.getTaxCurrencyCode() ) 
						||
						!this.GrandTotalAmountExtendedCurrency.equals( logicCheck.InvoiceCurrencyCode )
					)
				)
				{
					isValid = false;
					warnings.add( "GrandTotalAmount: " + Helpers_Internals.RESOURCES.getString( "BR-ZF-06" ) );
					rules.add( "[WARNING]BR-ZF-06" );
				}
			}
		}
		
		// currency conversion Check
		if( logicCheck.ConversionRate.compareTo( BigDecimal.ONE ) != 0 ) // is difference of invoice & tax currency
		{
			// The rate is compared with compareTo, which ignores scale, so a rate of 1.00 also
			// skips all three conversion checks.
			if( this.IsSetTaxBasisAmountExtended )
			{
				// BR-ZF-07
				BigDecimal taxBasisAmount;
				BigDecimal taxBasisTaxAmount;
				// If the first currency is the invoice currency, the first amount is the base;
				// otherwise the first amount is taken as the tax-currency amount. Example: 100.00
				// × 0.95 gives 95.0000 before Runden2, and compareTo treats 95.00 and 95.0000 as
				// equal.
				if( this.TaxBasisTotalAmountCurrency.equals( logicCheck.InvoiceCurrencyCode ) )
				{
					taxBasisAmount = this.TaxBasisTotalAmount;
					taxBasisTaxAmount = this.TaxBasisTotalAmountExtended;
				}
				else
				{
					taxBasisTaxAmount = this.TaxBasisTotalAmount;
					taxBasisAmount = this.TaxBasisTotalAmountExtended;
				}
				if( taxBasisTaxAmount.compareTo( Helpers_Internals.Runden2( taxBasisAmount.multiply( logicCheck.ConversionRate ) ) ) != 0 )
				{
					isValid = false;
					warnings.add( 
						MessageFormat.format( 
							"TaxBasisTotalAmount: " + Helpers_Internals.RESOURCES.getString( "BR-ZF-07" ),	        
							Helpers_Internals.Runden2( taxBasisAmount.multiply( logicCheck.ConversionRate ) ), taxBasisAmount, logicCheck.ConversionRate, taxBasisTaxAmount 
						) 	        
					);
					rules.add( "[WARNING]BR-ZF-07" );
				}
			}

			if( this.IsSetGrandTotalAmountExtended )
			{			
				// BR-ZF-08
				BigDecimal grandTotalAmount;
				BigDecimal grandTotalTaxAmount;
				// Same base selection for the grand total pair; the rule ID recorded is BR-ZF-08.
				if( this.GrandTotalAmountCurrency.equals( logicCheck.InvoiceCurrencyCode ) )
				{
					grandTotalAmount = this.GrandTotalAmount;
					grandTotalTaxAmount = this.GrandTotalAmountExtended;
				}
				else
				{
					grandTotalTaxAmount = this.GrandTotalAmount;
					grandTotalAmount = this.GrandTotalAmountExtended;
				}
				if( grandTotalTaxAmount.compareTo( Helpers_Internals.Runden2( grandTotalAmount.multiply( logicCheck.ConversionRate ) ) ) != 0 )
				{
					isValid = false;
					warnings.add( 
						MessageFormat.format( 
							"GrandTotalAmount: " + Helpers_Internals.RESOURCES.getString( "BR-ZF-07" ),	        
							Helpers_Internals.Runden2( grandTotalAmount.multiply( logicCheck.ConversionRate ) ), grandTotalAmount, logicCheck.ConversionRate, grandTotalTaxAmount 
						) 	        
					);
					rules.add( "[WARNING]BR-ZF-08" );
				}
			}
			if( this.IsPresentTaxTotalAmountTaxCurrency )
			{			
				// BR-ZF-07
				BigDecimal taxTotalAmount;
				BigDecimal taxTotalTaxAmount;
				// TaxTotalAmount is always taken as the invoice-currency amount here, with no
				// currency test.
				taxTotalAmount = this.TaxTotalAmount;
				taxTotalTaxAmount = this.TaxTotalAmountTaxCurrency;
				if( taxTotalTaxAmount.compareTo( Helpers_Internals.Runden2( taxTotalAmount.multiply( logicCheck.ConversionRate ) ) ) != 0 )
				{
					isValid = false;
					warnings.add( 
						MessageFormat.format( 
							"TaxTotalAmount: " + Helpers_Internals.RESOURCES.getString( "BR-ZF-07" ),	        
							Helpers_Internals.Runden2( taxTotalAmount.multiply( logicCheck.ConversionRate ) ), taxTotalAmount, logicCheck.ConversionRate, taxTotalTaxAmount 
						) 	        
					);
					rules.add( "[WARNING]BR-ZF-07" );
				}
			}
		}
		
		// BR-CO-14
		if( this.TaxTotalAmount.compareTo( expectedTaxTotalAmount ) != 0 
				&& !this.currentInvoiceStandardURI.endsWith("minimum")
		)
		{
		  // Compares with the expected tax total directly, without Runden2; only the minimum
		  // profile is exempt.
		  isValid = false;
		  errors.add( Helpers_Internals.RESOURCES.getString( "BR-CO-14" ) );
		  rules.add( "BR-CO-14" );
		}

		// BR-CO-15
		if( this.GrandTotalAmount.compareTo( Helpers_Internals.Runden2( TaxBasisTotalAmount.add( TaxTotalAmount ) ) ) != 0 )
		{
		  // The grand total must equal tax basis plus tax total after Runden2. Example: 105.00 +
		  // 19.95 gives 124.95.
		  isValid = false;
		  errors.add( 
		  	MessageFormat.format( 
		  		Helpers_Internals.RESOURCES.getString( "BR-CO-15" ) + Helpers_Internals.RESOURCES.getString( "VD-CALC_MS_GRANDTOTAL_MISMATCH" ),
		  		TaxBasisTotalAmount, TaxTotalAmount, Helpers_Internals.Runden2( TaxBasisTotalAmount.add( TaxTotalAmount ) ), GrandTotalAmount 
		  	) 
		  );
		  rules.add( "BR-CO-15" );
		  rules.add( "VD-CALC_MS_GRANDTOTAL_MISMATCH" );
		}
		
		// PEPPOL-EN16931-R055
		if( TaxTotalAmount.compareTo( BigDecimal.ZERO ) > 0 && TaxTotalAmountTaxCurrency.compareTo( BigDecimal.ZERO ) < 0
		|| TaxTotalAmount.compareTo( BigDecimal.ZERO ) < 0 && TaxTotalAmountTaxCurrency.compareTo( BigDecimal.ZERO ) > 0
		) 
		{
		  // Fails only when the two tax totals have strictly opposite signs, so zero on either
		  // side passes, including an unset tax-currency total. UBL syntax gets an error and other
		  // syntaxes a warning, but isValid turns false either way.
		  isValid = false;
		  if( this.currentInvoiceSyntax.startsWith( "UBL" ) )
		  {
		  	errors.add( 
			  	Helpers_Internals.RESOURCES.getString( "PEPPOL-EN16931-R055" ) 
			  );
			  rules.add( "PEPPOL-EN16931-R055" );
		  }
		  else
		  {
		  	warnings.add( 
			  	Helpers_Internals.RESOURCES.getString( "PEPPOL-EN16931-R055" ) 
			  );
			  rules.add( "[WARNING]PEPPOL-EN16931-R055" );
		  }
		}

		return isValid;	  
	}
	
  private final static Logger LOG = Logger.getLogger(Calculation_MonetarySummation.class.getName());
}
