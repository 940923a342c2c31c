/*
 * Models one invoice line made of agreement, delivery and settlement parts. isValid validates
 * agreement and delivery. Then, only when a net price exists, it checks the settlement price
 * calculation, choosing a quantity-aware check when a billed quantity is set. Add2DocumentLevel
 * merges the line's taxes and line total into a Calculation_DocumentLevelSettlement that all lines
 * share. Tax entries missing on the header are reported for CrossIndustryDocument syntax and
 * created otherwise.
 */
package org.valrolor.xml.valitool;

import static org.valrolor.xml.valitool.Helpers_Internals.RESOURCES;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.logging.Logger;

@SuppressWarnings("UnusedAssignment")
class Calculation_IncludedSupplyChainTradeLineItem {
  //~ Instance fields ----------------------------------------------------------------------------

  public Calculation_SpecifiedSupplyChainTradeAgreement           tradeAgreement;
  public Calculation_SpecifiedSupplyChainTradeDelivery            tradeDelivery;
  public Calculation_SpecifiedSupplyChainTradeSettlement          tradeSettlement;

  private final Logichecks_Values logicCheck;
  private final String currentInvoiceSyntax;

  //~ Constructors -------------------------------------------------------------------------------

  /**
   * Creates a new Calculation_IncludedSupplyChainTradeLineItem object.
   *
   * @param currentInvoiceSyntax          CrossIndustryDocument or CrossIndustryInvoice<br>
   * @param logicCheck                    logic checks<br>
   * @param currentInvoiceStandardURI     guideline URI of the invoice<br>
   */
  public Calculation_IncludedSupplyChainTradeLineItem (String currentInvoiceSyntax, Logichecks_Values logicCheck, String currentInvoiceStandardURI) {
           // The guideline URI is only passed to the settlement part and is not stored here.
           tradeAgreement  = new Calculation_SpecifiedSupplyChainTradeAgreement(currentInvoiceSyntax);
           tradeDelivery   = new Calculation_SpecifiedSupplyChainTradeDelivery();
           tradeSettlement = new Calculation_SpecifiedSupplyChainTradeSettlement(currentInvoiceSyntax, currentInvoiceStandardURI);
           this.currentInvoiceSyntax = currentInvoiceSyntax;
           this.logicCheck = logicCheck;
  }

  //~ Methods ------------------------------------------------------------------------------------

  /**
   * check a single line (SpecifiedSupplyChainTradeAgreement, SpecifiedSupplyChainTradeDelivery
   * and SpecifiedSupplyChainTradeSettlement)
   *
   * @param messages List of error messages<br>
   * @param warnings List of warning messages<br>
   * @param profile Profile of the current invoice<br>
   * @param ruleIds List of Business rule IDs, which where violated<br>
   * @param currentInvoiceStandardURI guideline URI of the invoice
   *
   * @return no errors in single line
   */
  boolean isValid(ArrayList<String> messages, 
          ArrayList<String> warnings,
          String profile,
          ArrayList<String> ruleIds, 
          String currentInvoiceStandardURI) {
    boolean netPriceIsValid;
    // The agreement check gets the delivery's billed quantity unit and the billing-period flag
    // from logicCheck.
    boolean textValid = tradeAgreement.isValid(messages, warnings, profile, this.tradeDelivery.BilledQuantityUnit,
            ruleIds, this.logicCheck.LineBillingPeriodStartSet, currentInvoiceStandardURI);
    // The delivery check is evaluated before the &&, so it runs even when the agreement failed.
    textValid = tradeDelivery.isValid() && textValid;

    if (tradeAgreement.netPrice != null) {
        netPriceIsValid = true;
        
        if (tradeDelivery.isSetBilledQuantity) {
            // This stays null when there is no gross price or its unit was never set.
            String grossPriceUoMCode = null;
            if (tradeAgreement.grossPrice != null) {
                grossPriceUoMCode = tradeAgreement.grossPrice.getBasisQuantityUnit();
            }
            
            // With a billed quantity, the price check uses the net price, its basis quantity and
            // unit, the billed quantity and unit, the gross price unit and the line's days in
            // period.
            netPriceIsValid = tradeSettlement.isValid(tradeAgreement.netPrice.ChargeAmount,
                    this.tradeAgreement.netPrice.BasisQuantity, 
                    this.tradeDelivery.getBilledQuantity(), 
                    this.tradeAgreement.getAllowanceChargeAmount(),
                    this.tradeDelivery.BilledQuantityUnit,
                    this.tradeAgreement.netPrice.getBasisQuantityUnit(),
                    grossPriceUoMCode,
                    this.logicCheck.LineDaysInPeriod,
                    messages, warnings, ruleIds);
        } else {
            // Without a billed quantity, only the net price amount and the allowance/charge amount
            // are checked.
            netPriceIsValid = tradeSettlement.isValid(tradeAgreement.netPrice.ChargeAmount,
                        tradeAgreement.getAllowanceChargeAmount(), messages, warnings, ruleIds);
        }

    } else {
        // With no net price, the settlement price check is skipped and this part counts as valid.
        netPriceIsValid = true;
    }

    return textValid && netPriceIsValid;
  } // end of isValid

  /**
   * Add tax calculations from line levels in document level
   *
   * @param documentLevel Calculation_DocumentLevelSettlement with the calculation results
     * @param messages List of error messages<br>
   * @param warnings List of warning messages<br>
     * @param ruleIds List of Business rule IDs, which where violated<br>
   */
  public void Add2DocumentLevel(Calculation_DocumentLevelSettlement documentLevel, ArrayList<String> messages,
          ArrayList<String> warnings, ArrayList<String> ruleIds) {
      // Each line tax entry is merged with the full line total as its basis. After the loop, the
      // line total is added to the document's LineTotalAmountCalculated.
      for (Calculation_ApplicableTradeTax lineTax : tradeSettlement.applicableTradeTax) {

        Add2DocumentTax(documentLevel, lineTax.Type, lineTax.getCategory(), lineTax.ApplicablePercent,
                        lineTax.getCalculatedAmount(), lineTax.isSetCalculatedAmount,
                               tradeSettlement.summation.LineTotalAmount, messages, warnings, ruleIds);
      }
      // add Total
      documentLevel.monetarySummation.LineTotalAmountCalculated =
                    documentLevel.monetarySummation.LineTotalAmountCalculated
                              .add(tradeSettlement.summation.LineTotalAmount);
  } // end of Add2DocumentLevel


  //~ Methods ------------------------------------------------------------------------------------

  private void Add2DocumentTax(Calculation_DocumentLevelSettlement documentLevel,
          String LineTaxType, String LineTaxCategory, BigDecimal LineApplicablePercent, BigDecimal LineCalculatedAmount, boolean isSetCalculatedAmount, BigDecimal LineTotalAmount, 
          ArrayList<String> messages,
          ArrayList<String> warnings, ArrayList<String> ruleIds) {
      boolean found = false;

      // Fallback tax computed from the line total, e.g. a total of 100 at 19% gives 100 × 0.19 =
      // 19. It is used only when the line states no tax amount.
      BigDecimal docLineCalculatedAmount = LineTotalAmount.multiply(LineApplicablePercent.divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP));
      
      // Matching follows the same rule as Add2Tax in the document-level class: equal type and
      // category (null-safe) and a numerically equal percent.
      for (Calculation_ApplicableTradeTax att : documentLevel.applicableTradeTax) {
        if (Objects.equals(att.Type, LineTaxType) && (att.getCategory() == null ? LineTaxCategory == null : att.getCategory().equals(LineTaxCategory))
                && (att.ApplicablePercent.compareTo(LineApplicablePercent) == 0)) {
            found = true;
            att.BasisAmountCalculated = att.BasisAmountCalculated.add(LineTotalAmount);
            if (isSetCalculatedAmount) {
                att.CalculatedAmountCalculated = att.CalculatedAmountCalculated.add(LineCalculatedAmount);
            } else {
                att.CalculatedAmountCalculated = att.CalculatedAmountCalculated.add(docLineCalculatedAmount);
            }
            break;
        }
      }

      // For CrossIndustryDocument syntax, no entry is created, so each later line with the same
      // tax reports the error again. For other syntaxes, a new entry is created.
      if (!found) {
          if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
              messages.add(MessageFormat.format(RESOURCES.getString("VD-CALC_LINEITEM_TAX_MISSING_ON_HEADER"), LineTaxType, LineTaxCategory, LineApplicablePercent));
            ruleIds.add("VD-CALC_LINEITEM_TAX_MISSING_ON_HEADER");
          } else {
            // The entry built here holds only calculated sums, with isZugferdProfileBasic false.
            Calculation_ApplicableTradeTax att = new Calculation_ApplicableTradeTax(false, currentInvoiceSyntax, logicCheck);
            // Only the calculated sums are filled in; the stated BasisAmount and tax amount of
            // this entry are not set here.
            att.Type = LineTaxType;
            att.setCategory(LineTaxCategory);
            att.ApplicablePercent = LineApplicablePercent;
            att.BasisAmountCalculated = att.BasisAmountCalculated.add(LineTotalAmount);
            if (isSetCalculatedAmount) {
                att.CalculatedAmountCalculated = att.CalculatedAmountCalculated.add(LineCalculatedAmount);
            } else {
                att.CalculatedAmountCalculated = att.CalculatedAmountCalculated.add(docLineCalculatedAmount);
            }
            // Appended to the shared list, so later lines with the same type, category and percent
            // accumulate into this entry.
            documentLevel.applicableTradeTax.add(att);
          }
      }
        
    } // end of Add2DocumentTax


  //~ Static fields/initializers -----------------------------------------------------------------

  @SuppressWarnings("UnusedVariable")
    private static final Logger LOG = Logger.getLogger(Calculation_IncludedSupplyChainTradeLineItem.class.getName());

}
