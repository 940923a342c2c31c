/*
 * Validates a payment terms block: each penalty and discount entry is checked, and for XRechnung
 * standards the free-text Description is matched line by line against the structured discount
 * syntax. For version 3.0 and up only SKONTO lines are accepted; earlier versions also accept
 * VERZUG. A description mismatch adds BR-DE-18 to errors and ruleIds, while the returned value
 * comes only from the penalty and discount checks.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.logging.Logger;

/*
 * Validator calculation
 */

// TODO check if defined
class Calculation_SpecifiedTradePaymentTerms {
  public BigDecimal PartialPaymentAmount;
  public ArrayList<Calculation_ApplicableTradePaymentTerms> penalty;
  public ArrayList<Calculation_ApplicableTradePaymentTerms> discount;
  public String Description;
  
  final private String currentInvoiceStandardURI;
  
  
  public Calculation_SpecifiedTradePaymentTerms(String currentInvoiceStandardURI) {
    PartialPaymentAmount = BigDecimal.ZERO;
    penalty = new ArrayList<>();
    discount = new ArrayList<>();
    Description = "";
    this.currentInvoiceStandardURI = currentInvoiceStandardURI;
  }

  public boolean isValid(ArrayList<String> errors, ArrayList<String> warnings, ArrayList<String> ruleIds) {
    boolean tempIsValid = true;
    
    // TODO: Check Penalty Rate
    for(Calculation_ApplicableTradePaymentTerms tapt : penalty) {
      // The call is placed before && tempIsValid so every entry is checked and reports its
      // messages, even after an earlier one failed.
      tempIsValid = tapt.isValid(errors, ruleIds) && tempIsValid;
    }
    
    // TODO: Check Discount
    for(Calculation_ApplicableTradePaymentTerms tapt : discount) {
      tempIsValid = tapt.isValid(errors, ruleIds) && tempIsValid;
    }
    
    if (currentInvoiceStandardURI.contains("xrechnung")) {
        // The contains test guarantees the URI is long enough; the last three characters are
        // compared as text, so "3.0" yields 0 and "2.3" a negative value.
        int versionCompare = currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0");
        boolean regexDescrMatches = true;
        if (!"".equals(Description)) {
            // check the description only, if it's not empty
            String[] lines = Description.split("\\R",-1);
            for (int i = 0; i < lines.length; i++) {
                String aktuelleZeile = lines[i];
                aktuelleZeile = aktuelleZeile.trim();
                // Trims the line and collapses runs of spaces to one, so "#SKONTO#TAGE=14  ..." is
                // checked with single spaces.
                aktuelleZeile = aktuelleZeile.replaceAll(" +", " ");
                lines[i] = aktuelleZeile;
                // check particular lines only
                if (aktuelleZeile.startsWith("#")) {
                    // A "#" line must not be the last element; "#SKONTO#TAGE=14#PROZENT=2.00#"
                    // alone fails, while the same text followed by a line break splits into two
                    // elements and passes.
                    if (i + 1 == lines.length) {
                        regexDescrMatches = false;
                    } 
                    
                    String regWithKoEx ="#(SKONTO|VERZUG)#TAGE=([0-9]+#PROZENT=[0-9]+\\.[0-9]{2})(#BASISBETRAG=-?[0-9]+\\.[0-9]{2})?#$"; // VERZUG allowed
                    // Example of a match for both patterns:
                    // "#SKONTO#TAGE=14#PROZENT=2.00#BASISBETRAG=100.00#"; PROZENT and BASISBETRAG
                    // need exactly two decimals.
                    String regWithoutKoEx = "#(SKONTO)#TAGE=([0-9]+#PROZENT=[0-9]+\\.[0-9]{2})(#BASISBETRAG=-?[0-9]+\\.[0-9]{2})?#$"; // VERZUG not allowed

                    if (versionCompare >= 0) {    // XRechnung 3.0 and up
                        if (!aktuelleZeile.matches(regWithoutKoEx)) {
                            regexDescrMatches = false;
                        }   
                    }                
                    else if ( !aktuelleZeile.matches(regWithKoEx) ) {
                        regexDescrMatches = false;
                    } 
                }
                // Stops at the first failing line, so at most one BR-DE-18 message is added per
                // call.
                if (!regexDescrMatches) {
                    break;
                }
            }
            if (!regexDescrMatches) {
                if (versionCompare >= 0) {    // XRechnung 3.0 and up
                    errors.add(Helpers_Internals.RESOURCES.getString("BR-DE-18-X300"));   
                } else {
                    errors.add(Helpers_Internals.RESOURCES.getString("BR-DE-18"));
                }
                // The message text depends on the version, but the rule id is "BR-DE-18" in both
                // cases.
                ruleIds.add("BR-DE-18");
            }
        }  
    }
  
    return tempIsValid;
  }  
  private static final Logger LOG = Logger.getLogger(Calculation_SpecifiedTradePaymentTerms.class.getName());  
}
