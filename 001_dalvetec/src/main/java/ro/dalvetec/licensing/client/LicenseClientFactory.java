/*
 * Builds the license client for the configured server, or returns null when the server type is
 * NO_SERVER. Missing collaborators are replaced with fallbacks, and each replacement is logged as
 * an error: a storage that keeps nothing, a connection factory that sends HTTP Basic authorization
 * taken from the URL's user info, and hardcoded English messages. The primary server always gets a
 * RedundantLicenseClient. When a V1 server URL is configured, a plain ServerLicenseClient for that
 * URL is paired with it inside a CompositeLicenseClient, and both share the same storage, factory
 * and messages.
 */
package ro.dalvetec.licensing.client;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Factory for client implementations.
 *
 */
public final class LicenseClientFactory {

    /**
     * Logger for logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(LicenseClientFactory.class);

    /**
     * Creates a client for obtaining a license.
     *
     * @param licenseInfo             The access to information related to the current license.
     * @param lockStorage             Storage for the session lock.
     * @param connectionFactory       A connection factory.
     * @param messages                Localized messages according to the selected locale.
     * @param useDefaultConnection    Flag indicating if default connection should be used.
     *
     * @return A client.
     */
    public static LicenseAcquirer create(
            LicenseServerInfo licenseInfo,
            SessionStore2 lockStorage,
            UrlConnectionFactory connectionFactory,
            LicenseMessages messages,
            boolean useDefaultConnection
    ) {
        LicenseAcquirer client = null;
        // With NO_SERVER none of the code below runs and the method returns null, so callers must
        // handle a null client.
        if (licenseInfo.getServerType() != LicenseServerInfo.ServerType.NO_SERVER) {

            if (lockStorage == null) {
                LOG.error("The license lock storage was not properly initialized. "
                        + "The current implementation is void.");
                // With this storage getSessionId always returns null, so no session is ever
                // resumed and releases are always sent to the server.
                lockStorage = new NoOpLockStorage();
            }
            if (connectionFactory == null) {
                LOG.error("The i18n license connection factory was not properly "
                        + "initialized. Using a default jre implementation.");
                connectionFactory = new DefaultConnectionFactory();
            }
            if (messages == null) {
                LOG.error("The i18n license messages provider was not properly "
                        + "initialized. Using hardcoded strings.");
                messages = new DefaultLicenseMessages();
            }

            // Built from the primary URL and credentials; this client rejects redundancy licenses
            // when it acquires one.
            client = new RedundantLicenseClient(
                    licenseInfo.getServerUrl(),
                    licenseInfo.getUser(),
                    licenseInfo.getPassword(),
                    lockStorage,
                    connectionFactory,
                    messages,
                    useDefaultConnection);
            String serverV1 = licenseInfo.getServerV1Url();
            if (serverV1 != null) {
                // The cast cannot fail because client was assigned a RedundantLicenseClient just
                // above. The V1 side is a plain ServerLicenseClient, so no redundancy check is
                // applied to its licenses.
                client = new CompositeLicenseClient(
                        (RedundantLicenseClient) client,
                        new ServerLicenseClient(serverV1,
                                licenseInfo.getServerV1User(),
                                licenseInfo.getServerV1Password(),
                                lockStorage,
                                connectionFactory,
                                messages,
                                useDefaultConnection));
            }
        }
        return client;
    }

    /**
     * This is a utility class.
     */
    private LicenseClientFactory() {
        throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
    }

    /**
     * Fallback used only when no localized provider is given; every text is fixed English.
     */
    static final class DefaultLicenseMessages implements LicenseMessages {


        @Override
        public Object getDeactivatedMessage() {
            return "Your license was deactivated";
        }

        @Override
        public Object getUnknownResponseMessage() {
            return "Unknown server response";
        }

        @Override
        public Object getNotConfiguredMessage() {
            return "The server has no configured license";
        }
       

        @Override
        public String getMaxLicensesMessage() {
            return "The maximum number of licenses has been reached";
        }

        @Override
        public Object getNoResponseMessage() {
            return "No response from server";
        }

        @Override
        public String getRejectedPrefix() {
            return "Server rejected";
        }

        @Override
        public String getObtainFailedMessage() {
            return "Cannot obtain license.";
        }

        @Override
        public Object getRejectedTitle() {
            return "Server rejected";
        }

        @Override
        public Object getUrlMismatchMessage() {
            return "The configured License Server URL does not match the server URL the license key was activated for.";
        }

    }

    /**
     * Fallback factory that turns the URL's user info into an HTTP Basic Authorization header.
     */
    static final class DefaultConnectionFactory implements UrlConnectionFactory {

        @Override
        public URLConnection openConnection(URL url) throws IOException {
            String userInfoStr = URLUtil.uncorrect(url.getUserInfo());
            // Example: user info "u:p" is encoded as UTF-8 and then Base64, giving the header
            // value "Basic dTpw".
            String httpAutho = "Basic " + Base64.getEncoder().encodeToString(userInfoStr.getBytes(StandardCharsets.UTF_8));
            // The cast requires an http or https URL; any other scheme fails here with
            // ClassCastException.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Caching is turned off so every license request reaches the server.
            conn.setUseCaches(false);
            conn.setRequestProperty("Authorization", httpAutho);
            return conn;
        }

    }

    /**
     * Storage that keeps nothing: saves and lock changes are discarded, and both getters return
     * null.
     */
    private static final class NoOpLockStorage implements SessionStore2 {
        @Override
        public void saveSession(String sessionId, String licenseText) {
            // Do nothing.
        }

        @Override
        public void setLocked(boolean result) {
            // Do nothing.
        }

        @Override
        public String getLicenseText() {
            return null;
        }

        @Override
        public String getSessionId() {
            return null;
        }
    }
}
