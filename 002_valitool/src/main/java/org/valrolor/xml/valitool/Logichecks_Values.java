/*
 * Holds the state of one XML invoice validation, so that checks on later elements can use values
 * met earlier: dates, currencies and where they occur, billing periods, party countries, tax
 * categories and many presence flags. The constructor fills most fields with empty strings, false,
 * new lists or new TradeParty objects, so readers can compare them without null checks. The two
 * SetDate methods turn date text into GregorianCalendar values. Most parse problems raise the
 * shared DateError flag instead of throwing, and a calendar for the current moment is returned as
 * a fallback. CheckDate compares a built calendar with the parts that were asked for, which
 * exposes values the lenient calendar rolled over.
 */
package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

import javax.xml.stream.Location;

/**
 * CheckBusinessRules This class is used to hold values over one XML file validation.
 *
 */
class Logichecks_Values {

    /**
     * Temp values.
     */
    public String tempValue;
    public String tempFormat;

    /**
     * Dates.
     */
    public GregorianCalendar IssueDateTime;
    public GregorianCalendar LeistungsdatumKopf;

    /**
     * Currencies.
     */
    public String InvoiceCurrencyCode;
    /**
     * Private so that outside code must go through setTaxCurrencyCode, which always raises
     * isSetTaxCurrencyCode; the constructor assigns "" directly and leaves the flag false.
     */
    private String TaxCurrencyCode;
    public boolean isSetTaxCurrencyCode;

    /**
     * Time periods.
     */
    public boolean HeaderBillingPeriodPresent;

    public GregorianCalendar BillingPeriodStart;
    public boolean BillingPeriodStartSet;

    /**
     * The constructor starts these four line-level calendars at null, their presence and error
     * flags at false, and LineDaysInPeriod at BigDecimal.ZERO.
     */
    public GregorianCalendar BillingPeriodStartLine;
    public GregorianCalendar BillingPeriodEndLine;
    public GregorianCalendar BillingPeriodLineStartMin;
    public GregorianCalendar BillingPeriodLineEndMax;
    public boolean LineBillingPeriodPresent;
    public boolean LineBillingPeriodStartSet;
    public boolean LineBillingPeriodEndSet;
    public boolean LineBillingPeriodErrorFound;
    public BigDecimal LineDaysInPeriod;

    public GregorianCalendar BillingPeriodEnd;
    public boolean BillingPeriodEndSet;

    public GregorianCalendar DueDate;
    public GregorianCalendar BasisDatePenalty;
    public GregorianCalendar BasisDateDiscount;
    
    public String PeriodMeasure;
    public String PeriodUnit;

    /**
     * Items.
     */
    public String LastLineID;

    // VAT countries
    public String BuyerCountryCode;
    public String SellerCountryCode;
    public String SellerCountrySubentity;
    public String SellerCityName;
    public String BuyerCountrySubentity;
    public String BuyerCityName;
    public String TaxRepCountryCode;
    public String TaxRepCountrySubentity;
    public String TaxRepCityName;
    public String DeliverCountryCode;
    public String DeliverCountrySubentity;
    public String DeliverCityName;
    /**
     * Tax category codes are kept per source (header, line, allowance, charge) in lists the
     * constructor creates empty; nothing here filters duplicates.
     */
    public ArrayList<String> HeaderTaxCategories;
    public ArrayList<String> LineTaxCategories;
    public ArrayList<String> AllowanceTaxCategories;
    public ArrayList<String> ChargeTaxCategories;
    public String lastHeaderTaxCategory;
    public boolean REGset;

    public boolean USTIdBuyerSet;
    public boolean USTIdSellerSet;
    public boolean USTIdSellerTaxSet;
    public boolean SellerTaxIDSet;
    public boolean SellerLocalTaxBT32Set;
    public boolean BuyerLegalIDSet;
    public boolean HasReverseCharge;
    public boolean HasLineAE;
    public boolean HasChargeAE;
    public boolean HasAllowanceAE;
    public boolean HasOtherTax;
    public String PaymentType;
    public String PaymentInfo;
    public String RemittanceInfo;
    public boolean AmountPayableIsNegative;
    public boolean TotalAmountIsNegative;
    public String InvoiceType;
    public String PrecedingInvoiceID;

    public boolean IsIBANCreditorSet;
    public boolean IsIBANDebitorSet;
    public boolean IsIBANValid;
    public boolean IsProprietarySet;

    public boolean IsFinancialCardSet;
    public boolean IsPayerPartyDebtorFinancialAccountSet;
    public boolean IsPayeePartyCreditorFinancialAccountSet;
    public boolean IsDirectDebitMandateIDSet;
    public boolean IsCreditorReferenceIDSet;

    public TradeParty seller;
    public TradeParty payee;
    public boolean ReasonCodeSet;
    public boolean ReasonTextSet;
    public boolean LineReasonCodeSet;
    public boolean LineReasonTextSet;
    public boolean ExemptionReasonCodeSet;
    public String LastExemptionReasonCode;
    public boolean ExemptionReasonTextSet;

    public boolean VATbreakdownSet;
    public String ShipToCountry;
    public String TaxPointDate;
    public String DueDateTypeCode;    
    public boolean SellerLegalSchemeIDSet;
    public BigDecimal ConversionRate;
    public ArrayList<String> AttachmentFilenames;

    /**
     * Pairs one currency code with where it was found: its XPath, element name and StAX Location
     * in the input.
     */
    static class CurrencyLine{
        public String currency;
        public String xPath; 
        public String elementName;
        public Location location;        
    }
    
    /**
     * Amount currencies.
     */
    public ArrayList<CurrencyLine> currencies;

    /**
     * Field initializers run before the constructor body, so these two start at 0 and false even
     * though the constructor does not set them.
     */
    public int TaxTotalWithoutSubtotal = 0;
    public boolean isPresentTaxSubtotal = false;
    /**
     * Raised by both SetDate methods and by CheckDate. Nothing in this class ever resets it, so
     * once true it stays true for the whole validation.
     */
    public boolean DateError;

    /**
     * Log.
     */
    private static final Logger LOG = Logger.getLogger(Logichecks_Values.class.getName());


    /**
     * Strings get "", except tempValue, tempFormat, PeriodMeasure and PeriodUnit, which stay null.
     * Every list is a new empty ArrayList, and seller and payee are fresh TradeParty objects.
     */
    public Logichecks_Values() {
        this.currencies = new ArrayList<>();
        this.LastLineID = "";

        // VAT countries
        this.BuyerCountryCode = "";
        this.BuyerCityName = "";
        this.BuyerCountrySubentity = "";
        this.SellerCountryCode = "";
        this.SellerCityName = "";
        this.SellerCountrySubentity = "";
        this.TaxRepCountryCode = "";
        this.TaxRepCityName = "";
        this.TaxRepCountrySubentity = "";
        this.DeliverCountryCode = "";
        this.DeliverCityName = "";
        this.DeliverCountrySubentity = "";
       
        this.REGset = false;
        this.DateError = false;
        this.USTIdBuyerSet = false;
        this.USTIdSellerSet = false;
        this.SellerTaxIDSet = false;
        this.USTIdSellerTaxSet = false;
        this.SellerLocalTaxBT32Set = false;
        this.BuyerLegalIDSet = false;
        this.HasReverseCharge = false;
        this.HasOtherTax = false;
        this.HasLineAE = false;
        this.HasChargeAE = false;
        this.HasAllowanceAE = false;
        this.PaymentType = "";
        this.PaymentInfo = "";
        this.RemittanceInfo = "";
        this.TotalAmountIsNegative = false;
        this.InvoiceType = "";
        this.PrecedingInvoiceID = "";
        this.IsIBANCreditorSet = false;
        this.IsIBANDebitorSet = false;
        this.IsIBANValid = true;
        this.IsProprietarySet = false;
        this.ReasonTextSet = false;
        this.ReasonCodeSet = false;
        this.LineReasonTextSet = false;
        this.LineReasonCodeSet = false;
        this.ExemptionReasonTextSet = false;
        this.ExemptionReasonCodeSet = false;
        this.TaxCurrencyCode = "";
        this.isSetTaxCurrencyCode = false;
        this.InvoiceCurrencyCode ="";
        this.seller = new TradeParty();
        this.payee = new TradeParty();

        this.BillingPeriodStartSet = false;
        this.BillingPeriodEndSet = false;
        this.BillingPeriodStartLine = null;
        this.BillingPeriodEndLine = null;
        this.BillingPeriodLineStartMin = null;
        this.BillingPeriodLineEndMax = null;
        this.LineBillingPeriodErrorFound = false;
        this.LineDaysInPeriod = BigDecimal.ZERO;
        this.LineBillingPeriodPresent = false;
        this.LineBillingPeriodStartSet = false;
        this.LineBillingPeriodEndSet = false;
        this.HeaderBillingPeriodPresent = false;
        this.VATbreakdownSet = false;
        this.LineTaxCategories = new ArrayList<>();
        this.HeaderTaxCategories = new ArrayList<>();
        this.AllowanceTaxCategories = new ArrayList<>();
        this.ChargeTaxCategories = new ArrayList<>();
        this.lastHeaderTaxCategory = "";
        this.LastExemptionReasonCode = "";
        this.ShipToCountry = "";
        this.IsFinancialCardSet = false;
        this.IsPayerPartyDebtorFinancialAccountSet = false;
        this.IsPayeePartyCreditorFinancialAccountSet = false;
        this.IsDirectDebitMandateIDSet = false;
        this.IsCreditorReferenceIDSet = false;
        this.DueDateTypeCode = "";
        this.TaxPointDate = "";                
        this.SellerLegalSchemeIDSet = false;
        this.ConversionRate = BigDecimal.ONE; 
        this.AttachmentFilenames = new ArrayList<>();                        
    }

    public String getTaxCurrencyCode() {
        return TaxCurrencyCode;
    }

    /**
     * Raises isSetTaxCurrencyCode for any argument, including null or "".
     */
    public void setTaxCurrencyCode(String value) {
        this.TaxCurrencyCode = value;
        this.isSetTaxCurrencyCode = true;
    }

    /**
     * Parses date by format code: "102" reads yyyyMMdd, "610" reads yyyyMM, "616" reads yyyy plus
     * a two-digit week, and "xml" reads yyyy-MM-dd. Any other code returns the current moment
     * without raising DateError. Exceptions from a short or non-numeric date, or from a null date
     * or format, are caught and turned into DateError.
     */
    public GregorianCalendar SetDate(String date, String format) {
        try {
            GregorianCalendar IssueDate;
            int Year;
            int Month;
            int Day;
            int Week;

            switch (format) {
                case "102":
                    Year = Integer.parseInt(date.substring(0, 4));
                    Month = Integer.parseInt(date.substring(4, 6));
                    // An out-of-range month is flagged and wrapped: 13 becomes 1 (January). Month
                    // 12 is not above 12, so it stays 12, which becomes 11 (December) after the
                    // shift below.
                    if (Month > 12) {                        
                        this.DateError = true;
                        Month = (Month % 12);                        
                    }
                    // Calendar months are zero-based, so 1..12 become 0..11.
                    Month = Month - 1;
                    Day = Integer.parseInt(date.substring(6, 8));
                    // A day above 31 is flagged and wrapped, so 32 becomes 1. Day 0 passes this
                    // test and is caught by CheckDate instead.
                    if (Day > 31) {
                        this.DateError = true;
                        Day = (Day % 31);     
                    }
                    // set(year, month, day) changes only those fields, so the result keeps the
                    // current time of day.
                    IssueDate = new GregorianCalendar();
                    IssueDate.set(Year, Month, Day);
                    // The lenient calendar accepts impossible dates. For example, "20240230"
                    // becomes 1 March, and CheckDate sees month 2 instead of 1 and raises
                    // DateError.
                    CheckDate(IssueDate, Year, Month, Day , 0);
                    break;

                case "610":
                    Year = Integer.parseInt(date.substring(0, 4));
                    Month = Integer.parseInt(date.substring(4, 6));
                    if (Month > 12) {                        
                        this.DateError = true;
                        Month = (Month % 12);                        
                    }
                    Month = Month - 1;
                    // This format carries no day, so the first of the month is used.
                    Day = 1;
                    IssueDate = new GregorianCalendar();
                    IssueDate.set(Year, Month, Day);
                    CheckDate(IssueDate, Year, Month, Day , 0);
                    break;
                    
                case "616":
                    Year = Integer.parseInt(date.substring(0, 4));
                    // The second digit pair is a week number. A week above 53 is flagged and
                    // wrapped, so 54 becomes 1.
                    Week = Integer.parseInt(date.substring(4, 6));                    
                    if (Week > 53) {                        
                        this.DateError = true;
                        Week = (Week % 53);                        
                    }
                    IssueDate = new GregorianCalendar();
                    IssueDate.set(Calendar.YEAR, Year);
                    IssueDate.set(Calendar.WEEK_OF_YEAR, Week);
                    CheckDate(IssueDate, Year, 0, 0 , Week);
                    break;
                    
                case "xml": {
                    // Reads fixed positions and does not check the separators. The constructor
                    // sets the time to midnight, and CheckDate is not run in this branch.
                    IssueDate = new GregorianCalendar(
                            Integer.parseInt(date.substring(0, 4)),
                            Integer.parseInt(date.substring(5, 7)) - 1,
                            Integer.parseInt(date.substring(8, 10)));
                    break;
                }
                // An unknown format builds the current moment and leaves DateError unchanged.
                default:
                    IssueDate = new GregorianCalendar();
                    break;
            }
            return IssueDate;

        } catch (Exception ex) {
            this.DateError = true;
        }
        return new GregorianCalendar();
    }

    /**
     * Compares the normalized calendar with the requested parts and sets DateError on any
     * difference. A week is compared with its week year, since week 1 can begin in December. A
     * week of 0 falls into the month/day branch, where day 0 never matches, so it is flagged.
     */
    private void CheckDate(GregorianCalendar IssueDate, int Year, int Month, int Day, int iWeek) {
        // Reading a field forces the lenient calendar to normalize, so an overflow such as 30
        // February shows up here as a changed month or year.
        if ((iWeek > 0 ? IssueDate.getWeekYear() : IssueDate.get(Calendar.YEAR)) != Year) {
            // The requested year is written back before flagging, so the returned calendar carries
            // the year that was asked for.
            IssueDate.set(Calendar.YEAR, Year);
            this.DateError = true;
        }
        if (iWeek > 0) {
            if (IssueDate.get(Calendar.WEEK_OF_YEAR) !=  iWeek)
                this.DateError = true;
        }
        else {
            // Example: "20240300" gives month 2 and day 0, which normalizes to 29 February. The
            // month 1 differs from 2, so the date is flagged, and then day 29 differs from 0.
            if (IssueDate.get(Calendar.MONTH) != Month) {
                IssueDate.set(Calendar.MONTH, Month);
                this.DateError = true;
            }
            if (IssueDate.get(Calendar.DAY_OF_MONTH) != Day) {
                IssueDate.set(Calendar.DAY_OF_MONTH, Day);
                this.DateError = true;
            }
        }
    }
            
    public GregorianCalendar SetDate(String date) {
        GregorianCalendar IssueDate;
        // Accepts yyyy-MM-dd, optionally followed by Thh:mm:ss with 1 to 3 fraction digits, and
        // then an optional Z or ±hh:mm zone. The digit ranges are coarse: month may be 00–19 and
        // day 00–39.
        String pattern = "^([0-9]{4})-([0-1][0-9])-([0-3][0-9](T[0-2][0-9]:[0-5][0-9]:[0-5][0-9](\\.\\d{1,3})?)?(Z|[\\+-][0-1][0-9]:[0-5][0-9])?)$";

        // A null date throws here, outside the try block, rather than setting DateError.
        if (!date.matches(pattern)) {
            this.DateError = true;
            return new GregorianCalendar();
        }

        try {
            // Only the date parts are used, at local midnight. Time and zone are checked for form
            // only, and out-of-range month or day values are resolved by the lenient constructor.
            IssueDate = new GregorianCalendar(
                    Integer.parseInt(date.substring(0, 4)),
                    Integer.parseInt(date.substring(5, 7)) - 1,
                    Integer.parseInt(date.substring(8, 10))
            );
            return IssueDate;

        } catch (Exception ex) {
            this.DateError = true;
        }
        return new GregorianCalendar();
    }
}
