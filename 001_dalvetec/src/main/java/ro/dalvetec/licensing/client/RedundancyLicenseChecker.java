/*
 * Detects redundancy licenses, which are allowed only on backup servers, by parsing the license
 * text as properties. The last text found not to be a redundancy license is cached, so repeated
 * checks of the same license skip the parsing. enforceBackupOnly turns a positive result into a
 * LicenseAcquisitionException.
 */
package ro.dalvetec.licensing.client;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import ro.dalvetec.license.AddOnException;
import ro.dalvetec.license.LicenseInfo;

/** Checks for redundancy licenses.
 */
public class RedundancyLicenseChecker {
    private static final String REDUNDANCY_MESSAGE = "A license server configured with a redundancy license can only be used as a backup server.";
    private String lastValidated;

    /**
     * @param licenseText The given license text.
     * @return TRUE if this is a redundancy license. The last non-redundancy license is remembered
     * and not checked again.
     *
     */
    public boolean acceptLicense(String licenseText) {
        // Example: a non-redundancy text "A" returns false and is cached; "A" again returns false
        // without parsing; a redundancy text "B" returns true, and the cache still holds "A".
        // Redundancy texts are never cached, so they are parsed again on every call.
        boolean mayBeNewLicense = true;
        if (lastValidated != null) {
            mayBeNewLicense = !lastValidated.equals(licenseText);
        }
        if (mayBeNewLicense) {
            boolean redundant = isRedundantLicense(licenseText);
            if (!redundant) {
                lastValidated = licenseText;
            }
            return redundant;
        }
        return false;
    }

    private static boolean isRedundantLicense(String licenseText) {
        boolean isRedundant = false;
        Properties licProps = new Properties();
        try {
            licProps.load(new StringReader(licenseText));
            // Text that cannot be read, or that LicenseInfo rejects, counts as not redundant.
            isRedundant = new LicenseInfo(licProps).isRedundancy();
        } catch (IOException | AddOnException e) {
            // ignoring
        }
        return isRedundant;
    }

    /**
     * @param strLicense Provided information.
     *
     * @throws LicenseAcquisitionException If this is a redundancy license.
     */
    public void enforceBackupOnly(String strLicense) throws LicenseAcquisitionException {
        if(acceptLicense(strLicense)) {
            throw new LicenseAcquisitionException(REDUNDANCY_MESSAGE);
        }
    }

}
