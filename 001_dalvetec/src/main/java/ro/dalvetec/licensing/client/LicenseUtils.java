/*
 * Static helpers shared by the license client: a fallback from a null user name to the JVM's
 * user.name property, a check of a system property that marks web application bundles, and a
 * null-or-blank string test. The class cannot be instantiated.
 */
package ro.dalvetec.licensing.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for various operations.
 *
 */
public final class LicenseUtils {

    /**
     * Name of the system property which tells us the name of the application
     */
    private static final String DESCRIPTOR_PROPERTY = "com.valtevik.bundle.descriptor";

    /**
     * Logger for logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(LicenseUtils.class.getName());

    /**
     * This is a utility class.
     */
    private LicenseUtils() {
        throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
    }

    /**
     * Resolves the provided name. If the name is null (logged at debug level) then uses the user system variable.
     *
     * @param name          The provided name. Can be <code>null</code>.
     *
     * @return the resolved name, if the given one is <code>null</code> then
     *           uses the user name system variable.
     */
    public static String resolveUserName(String name) {
        // Log the null name and use the user name variable.
        if (name == null) {
            // The new Exception is logged only for its stack trace, which shows at debug level
            // which caller passed a null name.
            LOG.debug("The given name or ID is null.", new Exception());
            // Still null if the user.name property is not set.
            name = System.getProperty("user.name");
        }
        return name;
    }

    /**
     * Check if the current application is web type.
     *
     * @return <code>true</code> if the current app is web type.
     */
    public static boolean isWebApp() {
        String bundleProperty = System.getProperty(DESCRIPTOR_PROPERTY);
        if (bundleProperty != null) {
            // Only these three exact, case-sensitive values count as a web app; an unset property
            // gives false.
            if ("web-author".equals(bundleProperty) || "webapp".equals(bundleProperty)
                    || "content-fusion".equals(bundleProperty)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check that the provided string is not null or blank.
     *
     * @param string The string to check.
     * @return <code>true</code> if the given string is not blank or null.
     */
    public static boolean isNotBlank(String string) {
        // trim removes every character up to U+0020, so a string of only spaces and tabs counts as
        // blank.
        return string != null && !string.trim().isEmpty();
    }
}
