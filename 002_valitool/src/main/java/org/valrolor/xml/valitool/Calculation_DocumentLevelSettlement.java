/*
 * Validates the document-level settlement of an invoice and collects the totals for the monetary
 * summation check. isValid first walks the document allowances/charges and the logistics service
 * charges. It adds up charge and allowance totals and merges each one's taxes into
 * applicableTradeTax through Add2Tax. It then sums the tax amounts of header-set tax entries and
 * checks tax categories against the category collections held in logicCheck. Next it validates the
 * payment terms and hands the three totals to monetarySummation. Line items write into the same
 * applicableTradeTax list and monetarySummation through their Add2DocumentLevel method.
 */
package org.valrolor.xml.valitool;

import static org.valrolor.xml.valitool.Helpers_Internals.RESOURCES;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.logging.Logger;

@SuppressWarnings("UnusedAssignment")
class Calculation_DocumentLevelSettlement {
  //~ Instance fields ----------------------------------------------------------------------------

  public ArrayList<Calculation_ApplicableTradeTax>           applicableTradeTax          = new ArrayList<>();
  /**
   * Document-level allowances and charges; each one's amount feeds chargeTotal or allowanceTotal,
   * and each one's taxes feed applicableTradeTax.
   */
  public ArrayList<Calculation_SpecifiedTradeAllowanceCharge> specifiedTradeAllowanceCharge = new ArrayList<>();
  /**
   * Logistics service charges; these are always counted as charges.
   */
  public ArrayList<Calculation_SpecifiedLogisticsServiceCharge> specifiedLogisticsServiceCharge = new ArrayList<>();
  public ArrayList<Calculation_SpecifiedTradePaymentTerms>   specifiedTradePaymentTerms  = new ArrayList<>();
  /**
   * Receives the charge, allowance and tax totals at the end of isValid, and the line totals from
   * line items.
   */
  public Calculation_MonetarySummation                       monetarySummation;

  /**
   * Supplies the tax category collections (header, line, allowance, charge) that drive the
   * category rules.
   */
  private final Logichecks_Values logicCheck;
  private final String currentInvoiceSyntax;
  /**
   * Must be non-null, because getCalculationApplicableTradeTax calls equals on it.
   */
  private final String currentInvoiceStandardProfile;

  //~ Constructors -------------------------------------------------------------------------------

  /**
   * Creates a new Calculation_DocumentLevelSettlement object.
   *
   * @param logicCheck logic checks<br>
   * @param currentInvoiceStandardURI guideline URI of the invoice<br>
   * @param currentInvoiceSyntax CrossIndustryDocument or CrossIndustryInvoice<br>
   * @param currentInvoiceStandardProfile Factur-X profile, e.g. "basic" or "basicwl"
   */
  public Calculation_DocumentLevelSettlement (Logichecks_Values logicCheck, String currentInvoiceStandardURI, String currentInvoiceSyntax, String currentInvoiceStandardProfile) {
    // The guideline URI is only passed on here and is not stored in this object.
    this.monetarySummation = new Calculation_MonetarySummation(currentInvoiceStandardURI, currentInvoiceSyntax, logicCheck);
    this.logicCheck                = logicCheck;
    this.currentInvoiceSyntax      = currentInvoiceSyntax;
    this.currentInvoiceStandardProfile = currentInvoiceStandardProfile;
  }

  //~ Methods ------------------------------------------------------------------------------------

  /**
   * check (business rule} 'Grand total vs. total taxes, allowance and charges'
   *
   * @param messages             list of error messages<br>
   * @param warnings             list of warning messages<br>
   * @param information          list of information messages<br>
   * @param ruleIds              list of business rules, which where violated
   *
   * @return all checks on document level valid ?
   */
  public boolean isValid(
    ArrayList<String> messages,
    ArrayList<String> warnings,
    ArrayList<String> information,
    ArrayList<String> ruleIds) {
    String testId;
    boolean textValid = true;
    BigDecimal taxTotal = BigDecimal.ZERO;
    BigDecimal chargeTotal = BigDecimal.ZERO;
    BigDecimal allowanceTotal = BigDecimal.ZERO;

    // While textValid is still true, each entry's isValid runs; after the first failure, the &&
    // short-circuits and later entries add no messages. Their amounts are still totalled.
    for (Calculation_SpecifiedTradeAllowanceCharge act: specifiedTradeAllowanceCharge) {
      textValid = textValid && act.isValid(messages, warnings, ruleIds);
      
      // Charges keep their amount as basis, while allowances are negated, so an allowance of 10 at
      // 19% contributes a basis of -10 and a tax of -1.9.
      BigDecimal signedBasisAmount = BigDecimal.ZERO;
      if (act.IsCharge) {
        chargeTotal = chargeTotal.add(act.ActualAmount);
        signedBasisAmount = act.ActualAmount;
      } else {
        allowanceTotal = allowanceTotal.add(act.ActualAmount);
        signedBasisAmount = act.ActualAmount.negate();
      }
      
      // The percent is turned into a factor at scale 18 with HALF_UP, e.g. 19 becomes 0.19, and
      // multiplied by the signed basis. retry is true, so a missing matching tax entry gets
      // created.
      for (Calculation_TradeTax tt : act.CategoryTradeTax) {
          // add charges to list        
          Add2Tax(tt.Type, tt.getCategory(), tt.getApplicablePercent(), signedBasisAmount, 
            signedBasisAmount.multiply(tt.getApplicablePercent().divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP)),
            true);
      }
    }
    
    // A logistics charge's AppliedAmount is used unsigned, both as basis and for its tax.
    for (Calculation_SpecifiedLogisticsServiceCharge slsc : specifiedLogisticsServiceCharge) {
      textValid = textValid && slsc.isValid(messages, ruleIds);
      chargeTotal = chargeTotal.add(slsc.AppliedAmount);
      for (Calculation_TradeTax tt : slsc.AppliedTradeTax) {
        // add charges to list
        Add2Tax(tt.Type, tt.getCategory(), tt.getApplicablePercent(), slsc.AppliedAmount, slsc.AppliedAmount.multiply(tt.getApplicablePercent().divide(new BigDecimal("100.0"), 18, RoundingMode.HALF_UP)),
                true);
      }
    }
    
    // Counts header-set tax entries per category code; these counts decide the "missing" and "more
    // than one" category rules below.
    HashMap<String, Integer> taxCat = new HashMap<>();
    for (Calculation_ApplicableTradeTax att : applicableTradeTax) {

        if (att.isSetOnHeader) {
            if (taxCat.containsKey(att.getCategory())) {
                taxCat.put(att.getCategory(), taxCat.get(att.getCategory()) + 1);
            } else {
                taxCat.put(att.getCategory(), 1);
            }
        }
        if (att.isSetOnHeader) {
            // ignore "allowance/charge only" tax
            textValid = textValid && att.isValid(messages, warnings, ruleIds);
            // Only header-set entries contribute their stated tax amount to taxTotal.
            taxTotal = taxTotal.add(att.getCalculatedAmount());
        }
    }
      
    // A plain list union: a category used in several of the three sources appears several times,
    // and the loop below then checks it once per occurrence.
    ArrayList<String> categories = new ArrayList<>();
    categories.addAll(logicCheck.LineTaxCategories);
    categories.addAll(logicCheck.AllowanceTaxCategories);
    categories.addAll(logicCheck.ChargeTaxCategories);
      
    // These rules run only when "O" occurs on lines, allowances or charges. Each of the four
    // collections holding more than one category adds its own rule.
    if (categories.contains("O")) {
      // start of test BR-O-11 + ...
      if (logicCheck.HeaderTaxCategories.size() > 1) {
        testId = "BR-O-11";
        messages.add(RESOURCES.getString(testId));
        ruleIds.add(testId);
      }
      if (logicCheck.LineTaxCategories.size() > 1) {
        testId = "BR-O-12";
        messages.add(RESOURCES.getString(testId));
        ruleIds.add(testId);
      }
      if (logicCheck.AllowanceTaxCategories.size() > 1) {
        testId = "BR-O-13";
        messages.add(RESOURCES.getString(testId));
        ruleIds.add(testId);
      }
      if (logicCheck.ChargeTaxCategories.size() > 1) {
        testId = "BR-O-14";
        messages.add(RESOURCES.getString(testId));
        ruleIds.add(testId);
      }
      // ...end of test BR-O-11 + ... , start of test BR-O-01 + ...
    }
      
    // A category used below header level but with no header tax entry reports its "-01" rule;
    // codes not listed in the switch report nothing.
    for (String category: categories) {
      if (!taxCat.containsKey(category)) {
        // start of test "Missing tax categories"
        switch (category) {
          case "E":
            testId = "BR-E-01";
            messages.add(RESOURCES.getString(testId));
            ruleIds.add(testId);
            break;
          case "S":
            testId = "BR-S-01";
            messages.add(RESOURCES.getString(testId));
            ruleIds.add(testId);
            break;
          case "Z":
            testId = "BR-Z-01";
            messages.add(RESOURCES.getString(testId));
            ruleIds.add(testId);
            break;
          case "G":
            testId = "BR-G-01";
            messages.add(RESOURCES.getString(testId));
            ruleIds.add(testId);
            break;
          case "O":
            testId = "BR-O-01";
            messages.add(RESOURCES.getString(testId));
            ruleIds.add(testId);
            break;
          case "K":
            testId = "BR-IC-01";
            messages.add(RESOURCES.getString(testId));
            ruleIds.add(testId);
            break;
          case "L":
            testId = "BR-IG-01";
            messages.add(RESOURCES.getString(testId));
            ruleIds.add(testId);
            break;
          case "M":
            testId = "BR-IP-01";
            messages.add(RESOURCES.getString(testId));
            ruleIds.add(testId);
            break;
          case "AE":
            testId = "BR-AE-01";
            messages.add(RESOURCES.getString(testId));
            ruleIds.add(testId);
            break;
        }
        // ...end of test "Missing tax categories"
        // start of test "More than one tax category"
      } else if (taxCat.get(category) > 2) {
        switch (category) {
          case "L":
            testId = "BR-IG-01";
            messages.add(RESOURCES.getString(testId));
            ruleIds.add(testId);
            break;
          case "M":
            testId = "BR-IP-01";
            messages.add(RESOURCES.getString(testId));
            ruleIds.add(testId);
            break;
        }
      }
    }

    // For "E" and "AE", a second header entry is already enough to report the rule again.
    for (String category: taxCat.keySet()) {
      // start of test "More than one tax category"
      switch (category) {
        case "E":
          if (taxCat.get(category) > 1) {
              testId = "BR-E-01";
              messages.add(RESOURCES.getString(testId));
              ruleIds.add(testId);
          }
          break;
        case "AE":
          if (taxCat.get(category) > 1) {
              testId = "BR-AE-01";
              messages.add(RESOURCES.getString(testId));
              ruleIds.add(testId);
          }
          break;
      }
      // ...end of test BR-O-01 + ... + "More than one tax category"
    }
    for (Calculation_SpecifiedTradePaymentTerms sttpt : specifiedTradePaymentTerms) {
      // isValid is called before the &&, so every payment term is checked even after an earlier
      // failure.
      textValid = sttpt.isValid(messages, warnings, ruleIds) && textValid;
    }
    
    // The summation check runs first, so its messages are always produced; its result is then
    // combined with textValid.
    return monetarySummation.isValid(chargeTotal, allowanceTotal, taxTotal, 
            messages, warnings, information, ruleIds) && textValid;
  } // end of isValid


  /**
   * Finds the entry with the same type and category (null-safe) and a numerically equal percent;
   * because of compareTo, 19 and 19.00 match. It adds the basis and tax to that entry's calculated
   * sums. If nothing matches and retry is true, it appends a new allowance/charge-only entry. It
   * then calls itself once with retry false, so the sums are booked through the match branch and
   * recursion stops at depth one.
   */
  private void Add2Tax(String taxType, String category, BigDecimal applicableTaxPercent, BigDecimal basisAmount, BigDecimal calculatedTax, boolean retry) {
    boolean found = false;

    for (Calculation_ApplicableTradeTax att : applicableTradeTax) {
        if (Objects.equals(att.Type, taxType) && (att.getCategory() == null ? category == null : att.getCategory().equals(category))
                && (att.ApplicablePercent.compareTo(applicableTaxPercent) == 0)) {
            att.BasisAmountCalculated = att.BasisAmountCalculated.add(basisAmount);
            att.CalculatedAmountCalculated = att.CalculatedAmountCalculated.add(calculatedTax);
            found = true;
            break;
        }
    }

    if (!found && retry) {
        Calculation_ApplicableTradeTax att = getCalculationApplicableTradeTax();
        att.ApplicablePercent = applicableTaxPercent;
        att.setCategory(category);
        att.setCalculatedAmount(BigDecimal.ZERO);
        att.Type = taxType;
        att.isAllowanceChargeOnly = true;
        att.BasisAmount = basisAmount;
        applicableTradeTax.add(att);
        Add2Tax(taxType, category, applicableTaxPercent, basisAmount, calculatedTax, false);
    }
  }
  
  /**
   * Gives new entries the profile flag: true for "basic" with CrossIndustryDocument syntax, or for
   * "basicwl" under any syntax.
   */
  private Calculation_ApplicableTradeTax getCalculationApplicableTradeTax() {
      boolean isZugferdProfileBasic = (currentInvoiceStandardProfile.equals("basic") 
              && "CrossIndustryDocument".equals(currentInvoiceSyntax))
              || currentInvoiceStandardProfile.equals("basicwl");
      
      return new Calculation_ApplicableTradeTax(isZugferdProfileBasic, currentInvoiceSyntax, logicCheck);
  }

  //~ Static fields/initializers -----------------------------------------------------------------

  @SuppressWarnings("UnusedVariable")
    private static final Logger LOG = Logger.getLogger(Calculation_DocumentLevelSettlement.class.getName());

}
