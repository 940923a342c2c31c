package org.valrolor.xml.valitool;

import java.util.logging.Logger;

/**
 * LicenseManager.
 *
 */
class LicenseManager implements AutoCloseable{

    protected enum LicenseStatus {
        License_OK,
        License_Warning,
        License_Error,
    }
    
    protected enum OnlineLicenseResponse {
        OFFLINE_VALIDATED, // Offline validation
        NO_CONNECTION, // Can't reach server
        VALID, // License is valid
        LIMIT_EXCEEDED, // The count limit has been exceeded
        MULTIPLE_INSTALL,
	RESPONSE_ERROR, // An unknown or invalid response
	INVALID_LICENSEKEY, // Invalid or empty license key
	DEMOLICENSE_TIMEOUT, // Demo license timed out
        INVALID_LICENSEFILE, // Invalid license file
        INVALID_DOMAIN, // Invalid domain
        LICENSEFILE_MISMATCH,
        LICENSE_TIMEOUT,
        LICENSE_DEACTIVATED;

		public static OnlineLicenseResponse getDEMOLICENSE_TIMEOUT() {
			return DEMOLICENSE_TIMEOUT;
		}
    }
    
    private static LicenseSecurity licenseSec = null;
    private static boolean isLicenseInitialized = false;

    /**
     * Creates the shared instance once. The first InstallPath wins, and later calls ignore their
     * argument.
     */
    private static void initializeLicenseSec(final String InstallPath) {
        if (!isLicenseInitialized) {
                licenseSec = new LicenseSecurity(InstallPath);
                isLicenseInitialized = true;
        }
    }

    /**
    * Checks the license without counting.
    */
    protected static LicenseResult checkLicense(final String InstallPath) {   
        initializeLicenseSec(InstallPath);
        return licenseSec.CheckLicense();
    }

    /**
     * Shares the same lazily created instance as checkLicense.
     */
    protected static LicenseResult addLicenseCount(final String InstallPath) {   
        initializeLicenseSec(InstallPath);
        return licenseSec.CheckLicense(true);
    }

    /**
     * The license state is static, so closing any instance stores the shared one. If no check has
     * run yet, nothing is written.
     */
    @Override
    public void close() throws Exception {
        writeLicenseFile();
    }
    
    private static void writeLicenseFile(){
        if (licenseSec != null)
            licenseSec.Store();
    }

    /**
     * Log.
     */
    private static final Logger LOG = Logger.getLogger(Helpers_Globals.class.getName());
    }
