/*
 * Builds the GET URLs that the license client sends to the server, one for each action: request,
 * text info, release, lock and unlock. Each URL is the configured server URL followed by a query
 * string whose first parameter is the action, and optional parameters are added only when they are
 * present. User names, host names and the server URL itself are URL-encoded, while session IDs and
 * MAC addresses are added unchanged.
 */
package ro.dalvetec.licensing.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LicenseRequestBuilder implements LicenseProvider {

    /**
     * Logger for logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(LicenseRequestBuilder.class);

    /**
     * Matches an ending "license-servlet" path.
     */
    private static final Pattern SERVLET_PATTERN = Pattern.compile("license-servlet/?$");

    /**
     * The actual server URL.
     */
    private final String serverUrl;

    /**
     * Encoded a parameter value
     *
     * @param value   the value to encode
     * @return        the encoded value
     */
    private static String encodeParam(String value) {
        try {
            // UTF-8 is always supported by the JVM, so the catch branch is only a fallback that
            // yields an empty value. Spaces become '+' and non-ASCII characters become UTF-8
            // percent escapes, so "a b" gives "a+b".
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            LOG.error("Should not happen.", e);
            return "";
        }
    }

    /**
     * Appends query parameters to the query string of a URL
     * @param query      the target query string
     * @param nameParam  the name of the parameter
     * @param value      the value of the parameter
     * @param first      is this the first parameter?
     */
    private static void appendParam(StringBuilder query, String nameParam, String value, boolean first) {
        // The first parameter uses '?', so serverUrl must not already contain a query string;
        // later parameters use '&'.
        query.append(first ? '?' : '&')
                .append(nameParam)
                .append('=')
                .append(value);
    }

    /**
     * Constructor.
     *
     * @param serverUrl The active server URL, as entered or discovered.
     */
    LicenseRequestBuilder(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Removes the ending "license-servlet" path, if any.
     * @return The base server URL.
     */
    String getBaseServerUrl() {
        return SERVLET_PATTERN.matcher(serverUrl).replaceFirst("");
    }

    /**
     * Builds an URL from the given parameters.
     *
     * @param userName  The username.
     * @param sessionId The session id.
     * @param mac       Utility for obtaining the MAC address.
     * @return The license request URL composed of {@code action, serverURL, name (if present),
     * sessionid (if present), hostname, macaddr (if present)}
     */
    String buildRequestUrl(String userName, String sessionId, MachineInfo mac) {
        StringBuilder strURL = new StringBuilder(serverUrl);
        appendParam(strURL, "action", "LIC_REQUEST", true);
        appendParam(strURL, "serverURL", encodeParam(serverUrl), false);
        if (userName != null) {
            appendParam(strURL, "name", encodeParam(userName), false);
        }
        if (sessionId != null) {
            // Session IDs are sent exactly as the server issued them, without encoding.
            appendParam(strURL, "sessionid", sessionId, false);
        }
        appendParam(strURL, "hostname", encodeParam(mac.getHostName()), false);
        String macAddress = mac.getMacAddress();

        // A null or whitespace-only MAC address leaves the macaddr parameter out entirely.
        if (LicenseUtils.isNotBlank(macAddress)) {
            appendParam(strURL, "macaddr", macAddress, false);
        }

        return strURL.toString();
    }

    /**
     * Prepares an URL requesting literal license details.
     *
     * @param mac The access to the host name and MAC address.
     *
     * @return The composed value.
     */
    String buildTextInfoUrl(MachineInfo mac) {
        // Same layout as a request URL but with LIC_TEXT_INFO and no user or session, so it
        // identifies only the server URL and the machine.
        StringBuilder strURL = new StringBuilder(serverUrl);
        appendParam(strURL, "action", "LIC_TEXT_INFO", true);
        appendParam(strURL, "serverURL", encodeParam(serverUrl), false);
        appendParam(strURL, "hostname", encodeParam(mac.getHostName()), false);
        final String macAddress = mac.getMacAddress();
        if (LicenseUtils.isNotBlank(macAddress)) {
            appendParam(strURL, "macaddr", macAddress, false);
        }
        return strURL.toString();
    }

    /**
     * Builds an URL for "release" requests.
     *
     * @param sessionId The current session ID.
     * @param userName  The username.
     * @param used      TRUE if the license was used.
     * @return The URL,  composed with the parameters in the following order:
     *         {@code action, sessionid (if present), name (if present), used}.
     */
    String buildReleaseUrl(String sessionId, String userName, boolean used) {
        StringBuilder strURL = new StringBuilder(serverUrl);
        // Unlike the request URL, sessionid comes before name here, and used is always sent as
        // "true" or "false".
        appendParam(strURL, "action", "LIC_RELEASE", true);
        if (sessionId != null) {
            appendParam(strURL, "sessionid", sessionId, false);
        }
        if (userName != null) {
            appendParam(strURL, "name", encodeParam(userName), false);
        }
        appendParam(strURL, "used", Boolean.toString(used), false);
        return strURL.toString();
    }

    /**
     * Build an URL to the {@code LIC_LOCK} endpoint
     *
     * @param sessionId The session ID.
     * @return The endpoint URL.
     */
    String buildLockUrl(String sessionId) {
        StringBuilder strURL = new StringBuilder(serverUrl);
        appendParam(strURL, "action", "LIC_LOCK", true);
        // With a null session ID the URL carries only the action parameter.
        if (sessionId != null) {
            appendParam(strURL, "sessionid", sessionId, false);
        }
        return strURL.toString();
    }

    /**
     * Build an URL to the {@code LIC_UNLOCK} endpoint
     *
     * @param sessionId The session ID.
     * @return The endpoint URL.
     */
    String buildUnlockUrl(String sessionId) {
        // Same layout as buildLockUrl, with the LIC_UNLOCK action.
        StringBuilder strURL = new StringBuilder(serverUrl);
        appendParam(strURL, "action", "LIC_UNLOCK", true);
        if (sessionId != null) {
            appendParam(strURL, "sessionid", sessionId, false);
        }
        return strURL.toString();
    }
}
