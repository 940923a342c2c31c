/*
 * Carries the outcome of a license check: its status, a response reason and an identifier.
 */
package org.valrolor.xml.valitool;

 class LicenseResult {
    public LicenseManager.LicenseStatus status;
    public LicenseManager.OnlineLicenseResponse reason;
    public String UUID;
}
