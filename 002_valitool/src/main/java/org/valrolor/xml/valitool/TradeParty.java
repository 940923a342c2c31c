/*
 * Holds a trade party's IDs, name and legal ID. The constructor sets every field to "".
 */
package org.valrolor.xml.valitool;

 class TradeParty {
    public String ID;
    public String GlobalID;
    public String Name;
    public String LegalID;

    public TradeParty() {
        this.ID = "";
        this.Name = "";
        this.GlobalID = "";
        this.LegalID = "";
    }
}
