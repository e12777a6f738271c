package ro.dalvetec.exml.license;

import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.licensing.client.LicenseAcquirer;
import ro.dalvetec.licensing.client.LicenseClientConfig;
import ro.dalvetec.licensing.client.LicenseClientFactory;

/**
 * Create the checker for locked licenses.
 */
public class LicenseCheckerFactory {

   /**
    * Create a client from a config.
    * @param config The config.
    * @return The client.
    */
   public static LicenseAcquirer createLicenseChecker(LicenseClientConfig config) {
     // Each call builds a new client with new collaborators; the locked session survives only
     // through the Options keys that LicenseStore uses.
     return LicenseClientFactory.create(config, new LicenseStore(), new HttpUrlConnectionFactory(), new LicenseErrorMessages(), EditorSettings.getLicenseClientContext());
   }

}
