package ro.dalvetec.xml.transformer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.saxon.oxygen.SaxonEEUtilFacade;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Crypto;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.license.LicenseInfo;

/**
 * Provides access to the embedded Saxon license.
 * 
 */
public class SaxonLicenseProvider {
  
  /**
   * The encoded license data.
   */
  private static final String encodedLicenseData = "zabbb0j0bb0b3b9bkbkb00j0bb0b900ba0kb000bb03bbb0bkbv0q0fbj030bba0j0f0b0j09bb0v030q0a0a090f0k0a0f03b0b00q0b0a0k030v0bbfbj03bf0fbfbj0903b9b00f0j0kb3000fbk000q000j00b30j09b3b90k0b0f0k0a0bbk0a000r093kj9jbjf3w3j3q309zak0a00b0030k030j0k0v0a0000b90f03bf0b0a0b000a0j0a0fbq0309bb0fb9bf0kbb030fbbbkbj0j0f0b09bk0q03bj000v0fb0b0bbbk0b00bj0k0v09bf03bk0k03b9030a030bb309bb0900bkbj000j0fb90f0k0kba0bbkbkbj0v0b0000b3ba0j0903b00j0bb9b00b0kb3bv000q0bb90bb3bb0009b3b0bfb30909b9bf0kbq0f00br0b0k0a0k093kj9jbjf3w3j3q309za303000r00jqjf3bb9303w3f3w393bjw3q3f3rbza303000r00jqjf3bb93b3f3kjj3aj99zakj933j93w3r0w3d3q3bjf3kjq3ajvj9bzad3w3r0w3d3q3bjf39j$3f33j9bzaf0a0a0a0a9r0kj930j99zaa0f0j000f0a0fbr0$3f3q3kj9309zafbr00j93q3kj9309zaf0a0rka0f0rk90k0a0k0r0b3939j0j0jqbza0j93qjr039fb09za0j93qjr0f9fb09za0j93qjr0b9fb09za9b9br0w3d3q3bjq3b39bzaw3d3q3bj9jk3q3kjbj0jq3b393kjr093ajqjb9zak9rk9b9br093b3d30bbj039jb3d3kja9zar3d303wk$3r3vjw393j3qjvjd3ab93j3kjd393j3r0$3q3f3r39bzabj33d309d3kj03w3qj09akrb9bdbr0qjw3f3ajr3d30bzaf3w3q3kbakw3f3q3bj0jq3kj0bak93j3kjd393jbr093930jw39303q3$bzaf303q3w3d3vjf309r0kjd30jw39303q3$b";

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SaxonLicenseProvider.class);

  /**
   * Decode the crypted key (not real secure on the client)
   * 
   * @param data the encoded data.
   * 
   * @return  the decoded string with the key.
   */
  private static String decodeString(String data) {
    String keys = "afk0b93jvqz;$rwd";
    StringBuilder result = new StringBuilder(data.length());
    
    for (int i = data.length() - 1; i >= 0; i-=2) {
      // Characters are read in pairs from the end, so the output is reversed and half the input
      // length. Each character stands for its index in keys, a value from 0 to 15. The later
      // character of a pair gives the high four bits and the earlier one the low four bits.
      result.append((char)((keys.indexOf(data.charAt(i)) << 4) | keys.indexOf(data.charAt(i - 1))));
    }
    
    return result.toString();
  }
  
  /**
   * Get an input stream to read the data
   * @return the data stream
   */
  public static InputStream openLicenseData(){
    // getBytes uses the platform default charset here, unlike getLicenseDataUrl, which encodes as
    // UTF-8.
    return new ByteArrayInputStream(decodeString(encodedLicenseData).getBytes());
  }
 
  /**
   * @return <code>true</code> if this provider has a license.
   */
  public static boolean isLicensed() {
    // Only the license manager is consulted here, not the environment marker.
    return checkLicense(false);
  }
  
  /**
   * @return An URL that can be read to access the license data.
   * @throws IOException
   */
  public static URL getLicenseDataUrl() throws IOException {
    // The decoded data is UTF-8 encoded and then Base64 encoded into a data: URL, so it can be
    // read like any other URL.
    String data = Base64.encodeBase64String(decodeString(encodedLicenseData).getBytes ("UTF-8"));
    String url = "data:text/plain;charset=UTF-8;base64," + data;
    return new URL(url);
  }
  
  /**
   * Check the system has a license. 
   * 
   * @param fromEnv <code>true</code> to check the license marker stored in the environment.
   * @return <code>true</code> if a license is found
   */
  public static boolean checkLicense(boolean fromEnv) {
    boolean licensed = false;
    
    if(fromEnv) {
      String value = null;
      try {
        // The variable is looked up under its encrypted name, the same name addLicenseEntries
        // writes.
        value = System.getenv().get(Crypto.crypt("SAXON_EE_LICENSED_ENV"));
      } catch (SecurityException e) {
        logger.error("Not enough rights to read the env ", e);
      }
      
      if(value != null) {
        try {
          String decrypted = Crypto.decrypt(value);
          if (decrypted != null) {
            // The decrypted value is a time in milliseconds, as written by addLicenseEntries.
            long time = NumberParserUtil.parseLong(decrypted);
            // The marker is valid for one day
            if (System.currentTimeMillis() - time < 24 * 3600 * 1000) {
              licensed = true;
            }
          }
        } catch (Exception e) {
          if(logger.isDebugEnabled()) {
            logger.debug(e.getMessage(), e);
          }
        }
      }
    } else {
      LicenseInfo licenseInfo = LicenseManager.getInstance().getLicenseInfo();
      if(licenseInfo != null) {
        licensed = hasSaxonEdition(licenseInfo.getFeatures());
      }
    }
    
    return licensed;
  }
  
  /**
   * Return <code>true</code> if the Saxon edition is present in the features.
   * 
   * @param features
   */
  private static boolean hasSaxonEdition(List<String> features) {
    boolean licensed = false;
    // Either settings flag turns the feature check off, and the result is then always false.
    if (!EditorSettings.isLicenseCheckDisabled() && !EditorSettings.isSaxonFeatureDisabled()) {
      Iterator<String> iterator = features.iterator();
      while (iterator.hasNext()) {
        String feature = iterator.next();

        // The match is exact and case-sensitive.
        if ("Saxon-SA".equals(feature)) {
          licensed = true;
          break;
        }
      }
    }
    return licensed;
  }

  /**
   * Prepare an entry in the ENV to store the fact that a privileged has checked the license.
   * 
   * @param env The environment entries to add to.
   */
  public static void addLicenseEntries(Map<String, String> env){
    LicenseInfo licenseInfo = LicenseManager.getInstance().getLicenseInfo();
    if(licenseInfo != null) {
      if(hasSaxonEdition(licenseInfo.getFeatures())) {
        // This encrypted name and encrypted timestamp pair is what checkLicense(true) reads and
        // checks against the one-day window.
        env.put(Crypto.crypt("SAXON_EE_LICENSED_ENV"), Crypto.crypt(String.valueOf(System.currentTimeMillis())));
        // A plain flag is also added under the unencrypted name. checkLicense never reads it.
        env.put("SAXON_EE_LICENSED_ENV", "true");
      }
    }
  }

  /**
   * @return <code>true</code> when the bridge to the licensed Saxon editions is installed, so
   * their configurations come from it.
   */
  public static boolean isSaxonEEUtilAvailable() {
    return SaxonEEUtilFacade.getSaxonEEUtil() != null;
  }
}
