/*
 * Reads the "Build-Number" main attribute from a META-INF/MANIFEST.MF on the context class
 * loader's path, preferring the one under WEB-INF/classes, and also passes through the build
 * number reported by Resource. getWebAuthorBuildNumber opens the stream through readManifestMf,
 * parses it, and always closes it.
 */
package ro.dalvetec.ecss.webapp;

import com.google.common.io.Closeables;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.util.Resource;

@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
public class BuildNumberProvider {
    private static final Logger log = LoggerFactory.getLogger(BuildNumberProvider.class);

    /**
     * @return Build number of this WebAuthor
     */
    public String getWebAuthorBuildNumber() {
        String buildNumber = null;
        InputStream in = null;
        try {
            in = readManifestMf();
            if (in != null) {
                Manifest manifest = new Manifest(in);
                buildNumber = manifest.getMainAttributes().getValue("Build-Number");
            }
        } catch (IOException e) {
            log.warn(e.getMessage(), e);
        } finally {
            // Runs on success and failure alike; in is still null when no manifest stream was
            // opened.
            Closeables.closeQuietly(in);
        }
        // An empty string stands for no stream, a read error or a missing attribute.
        return (buildNumber != null)? buildNumber : "";
    }

    protected InputStream readManifestMf() {
        URL manifestURL = null;
        try {
            // The loop stops at the first URL inside WEB-INF/classes/META-INF/; otherwise
            // manifestURL holds the last one enumerated.
            Enumeration<URL> manifests = Thread.currentThread().getContextClassLoader().getResources("META-INF/MANIFEST.MF");
            // Falls back to the last manifest found when none is in WEB-INF/classes.
            while(manifests.hasMoreElements()) {
                manifestURL = manifests.nextElement();
                if (manifestURL.toExternalForm().contains("WEB-INF/classes/META-INF/")) {
                    break;
                }
            }
        } catch (IOException ex) {
        }
        try {
            // Null means no manifest was listed or opening failed; the caller then returns "".
            return manifestURL != null? manifestURL.openStream(): null;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * @return Build number of Oxygen's jar.
     */
    public String getOxygenJarBuildNumber() {
        return Resource.getBuildNumber();
    }
}
