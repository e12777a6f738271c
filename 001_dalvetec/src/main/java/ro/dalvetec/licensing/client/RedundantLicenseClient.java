/*
 * Server client for the primary license server that refuses redundancy licenses. Acquisition runs
 * the full base-class flow first and then checks the license text; acquireRaw gives package code
 * the same flow without that check.
 */
package ro.dalvetec.licensing.client;

import java.io.IOException;

public class RedundantLicenseClient extends ServerLicenseClient {

    /**
     * Checks for redundancy licenses.
     */
    private final RedundancyLicenseChecker redundancyChecker = new RedundancyLicenseChecker();

    /**
     *
     * @param serverV1
     * @param user
     * @param password
     * @param lockStorage
     * @param connectionFactory
     * @param messages
     * @param useDefaultConnection
     */
    public RedundantLicenseClient(String serverV1, String user, String password, SessionStore2 lockStorage,
            UrlConnectionFactory connectionFactory, LicenseMessages messages, boolean useDefaultConnection) {
        super(serverV1, user, password, lockStorage, connectionFactory, messages, useDefaultConnection);
    }

    /**
     * Acquires a license and rejects redundancy licenses.
     *
     * @return The acquired license.
     */
    @Override
    public synchronized String acquireLicense(String username) throws LicenseAcquisitionException, IOException {
        // By the time this check can throw, the base flow has already resumed or requested the
        // license, started the keep-alive thread and possibly saved the session.
        String license = acquireRaw(username);
        redundancyChecker.enforceBackupOnly(license);
        return license;
    }

    /**
     * Acquires a license without checking for redundancy licenses.
     *
     * @param username The username.
     * @return The acquired license.
     * @throws LicenseAcquisitionException If no license could be obtained.
     * @throws IOException If no connection is possible.
     */
    String acquireRaw(String username) throws LicenseAcquisitionException, IOException {
        // Calls the base implementation directly, bypassing the override above.
        return super.acquireLicense(username);
    }


}
