package ro.dalvetec.licensing.client;

/**
 * Encapsulates access to the session lock storage.
 *
 */
public interface SessionStore2 {
    /**
     * Sets the session lock status.
     *
     * @param result The new status.
     */
    void setLocked(boolean result);

    /**
     * Saves the session information: session ID and license text.
     *
     * @param sessionId     The session ID.
     * @param licenseText   The license text.
     */
    void saveSession(String sessionId, String licenseText);

    /**
     * @return The session ID stored, if any.
     */
    String getSessionId();

    /**
     * @return The license text stored, if any.
     */
    String getLicenseText();
}
