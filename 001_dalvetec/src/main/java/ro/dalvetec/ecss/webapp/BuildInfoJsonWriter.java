/*
 * Writes one JSON object that describes the running build and its licence to an output stream.
 * Product name and version come from the bundle descriptor, and build numbers come from
 * BuildNumberProvider. It also adds JVM memory and the Java major version taken from the
 * java.version system property. Licence details are loaded last; if loading fails, the failure is
 * logged and those fields are written as empty strings rather than stopping the response.
 */
package ro.dalvetec.ecss.webapp;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.webapp.license.LicenseException;
import ro.dalvetec.ecss.webapp.license.LicenseSource;
import ro.dalvetec.ecss.webapp.license.ResponseWriter;
import ro.dalvetec.exml.feedback.FeedbackInfo;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.license.product.ProductInfo;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;

/**
 * Response writer that needs only a licence source; every other value is gathered fresh on each
 * write call.
 */
public class BuildInfoJsonWriter extends ResponseWriter {

    private final static Logger logger = LoggerFactory.getLogger(BuildInfoJsonWriter.class);

    /**
     * Queried once per write; its failures never escape write.
     */
    private final LicenseSource licenseSource;

    public BuildInfoJsonWriter(LicenseSource licenseSource) {
        this.licenseSource = licenseSource;
    }

    /**
     * Collects every value first and then serialises them in a single call, so the stream receives
     * nothing if the map cannot be built.
     */
    @Override
    public void write(OutputStream out) throws IOException {

        BuildNumberProvider buildNumberProvider = new BuildNumberProvider();
        ProductInfo productInfo = BundleDescriptorFactory.getDescriptor();
        String appName = productInfo.getDisplayName();
        String version = productInfo.getVersionNumber();
        String webAuthorBuild = buildNumberProvider.getWebAuthorBuildNumber();
        String oxygenCoreBuild = buildNumberProvider.getOxygenJarBuildNumber();

        String jvmMemory = FeedbackInfo.getJvmMemory();
        // For example, "1.8.0_292" becomes "8" and "11.0.2" becomes "11".
        String jvmMajorVersion = parseJavaMajorVersion(System.getProperty("java.version"));

        String edition = null;
        String company = null;
        String components = null;
        String signature = null;
        String name = null;
        // Licence fields stay null unless every getter succeeds up to the point of an exception. A
        // failure partway leaves the earlier fields set and the later ones null.
        try {
            LicenseInfo licenseInfo = licenseSource.loadLicense().getLicenseInfo();
            company = licenseInfo.getCompany();
            name = licenseInfo.getLicenseeName();
            edition = licenseInfo.getEdition();
            // Components are joined with ";", so a list of A and B is written as "A;B", and an
            // empty list gives "".
            components = String.join(";", licenseInfo.getComponents());
            signature = licenseInfo.getSignature();
        } catch (LicenseException e) {
            logger.warn(e.getMessage());
        } catch (Exception e) {
            logger.error("Could not retrieve license information", e);
        }

        // ImmutableMap rejects null values, so each possibly missing value goes through
        // firstNonNull with "". The version and build numbers have no fallback, so they must be
        // non-null here. ImmutableMap keeps insertion order, so the JSON keys appear in this
        // order.
        ImmutableMap<String, String> map = ImmutableMap.<String, String>builder()
            .put("name", MoreObjects.firstNonNull(name, ""))
            .put("company", MoreObjects.firstNonNull(company, ""))
            .put("appName", MoreObjects.firstNonNull(appName, ""))
            .put("edition", MoreObjects.firstNonNull(edition, ""))
            .put("components", MoreObjects.firstNonNull(components ,""))
            .put("signature", MoreObjects.firstNonNull(signature,""))
            .put("version", version)
            .put("buildID", webAuthorBuild)
            .put("coreBuildID", oxygenCoreBuild)
            .put("jvmMemory", MoreObjects.firstNonNull(jvmMemory, ""))
            .put("javaVersion",  jvmMajorVersion)
            .build();
        new ObjectMapper().writeValue(out, map);
    }

    /**
     * Reduces a java.version string to its major part. Null or "" gives "". Legacy "1.x" strings
     * with x from 0 to 4 keep the "1.x" form, for example "1.4.2" gives "1.4". Those with x from 5
     * to 8 give the digit alone, for example "1.6.0_45" gives "6". Any other string is cut at its
     * first dot, and a string with no dot, such as "17" or "21-ea", is returned whole.
     */
    public static String parseJavaMajorVersion(String javaVersion) {
        if (javaVersion == null || javaVersion.isEmpty()) {
            return "";
        }

        // Legacy format: 1.x.y_z
        if (javaVersion.startsWith("1.") && javaVersion.length() >= 3 && Character.isDigit(javaVersion.charAt(2))) {
            char majorChar = javaVersion.charAt(2);
            // Java 1.0 to 1.4 keep the "1.x" form
            if (majorChar >= '0' && majorChar <= '4') {
                return "1." + majorChar;
            }
            // Java 5 to 8 are reported by their major number
            if (majorChar >= '5' && majorChar <= '8') {
                return String.valueOf(majorChar);
            }
        }

        // Newer versions put the major number before the first dot, as in "17.0.1" giving "17".
        int dotIndex = javaVersion.indexOf('.');
        return dotIndex != -1 ? javaVersion.substring(0, dotIndex) : javaVersion;
    }

}
