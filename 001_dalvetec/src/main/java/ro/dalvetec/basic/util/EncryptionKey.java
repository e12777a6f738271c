package ro.dalvetec.basic.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.ModifiedFromTests;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.statics.StaticComponentsRegistry;
import ro.dalvetec.basic.util.concurrent.LazyImmutable;

/**
 * Holds a per-user key string: loaded from a service URL or local storage, otherwise generated and
 * saved, otherwise the fixed fallback.
 */
public class EncryptionKey {
	private static final String KEY = "rk";
	private static final String REG_KEY = "/com/valtevik";
	private static final Logger logger = LoggerFactory.getLogger(EncryptionKey.class);
	/**
	 * Used whenever no key could be loaded and a newly generated one could not be saved, so every
	 * such run shares this value.
	 */
	private static final String FALLBACK_KEY = "acc1c674-8fd5-4ce9-8153-37d9f4747a05";
	private final String key;
    
    @ModifiedFromTests
	private static final LazyImmutable<EncryptionKey> instance = new LazyImmutable<EncryptionKey>() {
      @Override
      protected EncryptionKey init() {
        EncryptionKey result = null;
        // The web variant is chosen unless the system property is exactly "false"; an unset
        // property still selects it.
        if (isWebAuthor() && !"false".equals(System.getProperty("encryption.key.file.no.permissions"))) {
          result = new WebappEncryptionKey();
        } else {
          result = new EncryptionKey();
        }
        return result;
      }
    };

	@ModifiedFromTests
	public static final Boolean TEST_MODE = false;

	/**
	 * The property passed to get the service URL that will provide the encryption key.
	 */
	private final LazyImmutable<String> keyService;
	
	/**
	 * Returns the only instance of encryption key
	 * @return Returns the encryption key.
	 */
	public static EncryptionKey getInstance(){
		return instance.get();
	}
	
	/**
	 * Order matters: a stored or service key wins, a new UUID is made only when no service URL is
	 * set, and the fallback covers every remaining case.
	 */
	EncryptionKey(){
	  keyService = new LazyImmutable<String>() {
	    @Override
	    protected String init() {
	      String keyServicePropName = "com.valtevik.key.service.url";
	      String keyService = System.getProperty(keyServicePropName);
	      // The property is cleared after the first read, so the URL is only visible through this
	      // lazy value for the rest of the run.
	      System.clearProperty(keyServicePropName);
	      return keyService;
	    }
	  };
		String key = null;
		
		// do not load the stored key when testing.
		if(!TEST_MODE){
			key = loadKey();
		}
		
		if(key == null){
		  boolean saved = false;
		  // With a service URL configured, no local key is generated even if the service returned
		  // nothing, so the fallback key is used.
		  if (getServiceUrl() == null) {
		    key = UUID.randomUUID().toString();
		    saved = saveKey(key);
		  }
			
			if(!saved){
				key = FALLBACK_KEY;
			}
		}

		this.key = key;
	}
	
	/**
	 * The service URL is tried first; local storage is consulted only when it yields no key.
	 */
	private String loadKey() {
	  String key = AccessController.doPrivileged(new PrivilegedAction<String>() {
      @Override
      public String run() {
        // First try to read from the service given by the system property.
        String key = loadKeyFromService();
        if (key != null) {
          return key;
        }
        // Fallback to the local storage of the key.
        if (PlatformDetector.isWin()) {
          try {
            Preferences prefs = Preferences.userRoot().node(REG_KEY);
            key = prefs.get(KEY, null);
          } catch (AccessControlException ex) {
            // A sandbox denial leaves the key null, so the caller goes on to generate one.
            logger.debug("Cannot access registry (code is sandboxed). Fallback to local file system. " + ex.getMessage());
          }
        } else {
          File keyFile = getKeyFile();
          if(keyFile.exists()){
            try {
              key = readKeyFromFile(keyFile);
            } catch(IOException e) {
              logger.error(e.getMessage(), e);
            }
          }
        }
        
        return key;
      }
    });
    return key;
  }

  /**
   * Reads the key from the given file, making it readable by the owner first.
   * 
   * @param keyFile The key file.
   * @return The file content.
   * @throws IOException If the file cannot be read.
   */
  protected String readKeyFromFile(File keyFile) throws IOException {
    
    // Owner read is added first so a file left without it can still be loaded.
    new FilePermissionSetter().addOnwerReadPerm(keyFile);
    return IOUtil.readFile(keyFile, null, true, false);
  }

  /**
   * Returns null when no URL is configured or it cannot be read; a key read from it is trimmed of
   * surrounding whitespace.
   */
  private String loadKeyFromService() {
	  String key = null;
	  String keyService = getServiceUrl(); 
    if(keyService != null){
      try {
        URL keyServiceUrl = URLUtil.convertToURL(keyService);
        File file = URLUtil.getAbsoluteFileFromFileUrl(keyServiceUrl);
        // File URLs are read directly from disk; any other URL is fetched as a stream.
        if (file != null) {
          key = IOUtil.readFile(file, "UTF-8");
        } else {
          key = IOUtil.readURL(keyServiceUrl, "UTF-8");
        }
        key = key.trim();
      } catch (IOException e) {
        logger.debug("Cannot access the key service URL. {}", e.getMessage(), e);
      }
    }
    return key;
	}

  /**
   * @return The URL of the service that provides the unique identifier.
   */
  private String getServiceUrl() {
    return keyService.get();
  }
  
  /**
   * Returns true only when the key reached the preferences store or the key file; any failure is
   * logged and reported as false.
   */
  protected boolean saveKey(final String key) {
    Boolean saved = AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
      @Override
      public Boolean run() {
        boolean success = false;
        if(PlatformDetector.isWin()){
          Preferences prefs = Preferences.userRoot().node(REG_KEY);
          prefs.put(KEY, key);
          try {
            // Success is reported only after flush, so a key kept only in memory does not count as
            // saved.
            prefs.flush();
            success = true;
          } catch (BackingStoreException e) {
            logger.error(e.getMessage(), e);
          }
        } else {
          File keyFile = getKeyFile();
          File parent = keyFile.getParentFile();
          boolean parentExists = true;
          if(!parent.exists()){
            // Only one directory level is created, so a missing user home makes the save fail.
            parentExists = keyFile.getParentFile().mkdir();
          }
          if(parentExists){
            try {
              writeKeyToFile(key, keyFile);
              success = true;
            } catch (Exception e) {
              logger.error("Could not write file: " + keyFile.toString() + " - " + e.getMessage());
            }
          } else {
            logger.error("Could not create directory '.java' in user home.");
          }
        }
        
        return success;
	    }
	  });
    
    return saved;
  }

  /**
   * Writes the key to the given file.
   * 
   * @param key The key.
   * @param keyFile The key file.
   * @throws IOException If the file cannot be written.
   */
  protected void writeKeyToFile(final String key, File keyFile) throws IOException {
    try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(keyFile)))) {
      out.write(key);
    }
  }

	static File getKeyFile(){
		String userHome = System.getProperty("user.home");
		// Yields "<user.home>/.java/.com.valtevik.rk".
		return new File(userHome + "/.java", ".com.valtevik.rk");
	}

  /**
   * Check whether is WebAuthor
   * 
   * @return <code>true</code>, if webapp.
   */
  private static boolean isWebAuthor() {
    Boolean isWebAuthor = (Boolean) StaticComponentsRegistry.get("IS_WEBAUTHOR_COMPONENT");
    
    // An unregistered flag counts as not running in the web app.
    return isWebAuthor == null ? false : isWebAuthor;
  }
	
	/**
	 * @return the key
	 */
	String getKey() {
		return key;
	}
}
