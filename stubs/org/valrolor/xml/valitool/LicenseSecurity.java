package org.valrolor.xml.valitool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * STAND-IN for the licence service, which cannot be reached here. It always refuses: every
 * LicenseResult it gives has status License_Error and reason INVALID_LICENSEKEY, whatever key,
 * file or date it is given. It keeps the installation's LicenseData (a random UUID made once and
 * the usage count) in Helpers_Globals.LICENSE_PATH / LICENSE_FILENAME.
 */
class LicenseSecurity {

    private static final Logger LOG = Logger.getLogger(LicenseSecurity.class.getName());

    private final LicenseData data;

    LicenseSecurity(String licenseKey) {
        LicenseData stored = null;
        File file = licenseFile();
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                stored = (LicenseData) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                LOG.log(Level.WARNING, "Licence file unreadable, a new installation UUID is made", e);
            }
        }
        if (stored == null) {
            stored = new LicenseData();
            stored.UUID = UUID.randomUUID().toString();
        }
        data = stored;
    }

    LicenseResult CheckLicense() {
        return CheckLicense(false);
    }

    LicenseResult CheckLicense(boolean count) {
        if (count) {
            data.Count++;
        }
        LicenseResult result = new LicenseResult();
        result.status = LicenseManager.LicenseStatus.License_Error;
        result.reason = LicenseManager.OnlineLicenseResponse.INVALID_LICENSEKEY;
        result.UUID = data.UUID;
        return result;
    }

    void Store() {
        File file = licenseFile();
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Licence file not written", e);
        }
    }

    private static File licenseFile() {
        return new File(Helpers_Globals.LICENSE_PATH, Helpers_Globals.LICENSE_FILENAME);
    }
}
