package ro.dalvetec.ecss.dita.map.checker;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.util.Resource;

/**
 * Utility class used to access properties for both error and warning messages.
 */
public final class DitaValidationResources {
    
  /**
   * Logger for logging.
   */
	private static final Logger logger = LoggerFactory
	    .getLogger(DitaValidationResources.class);
	
	/**
	 * Private constructor.
	 */
	private DitaValidationResources() {
	  throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
	}
    
  /**
   * Properties for messages.
   */
  private static final Properties messages = new Properties();

  /**
   * Properties for links.
   *
   * Maps an error/warning key with a link to related help.
   */

 private static final Properties links = new Properties();

  static {
    // Load error/warning mappings.
 	InputStream is = Resource
		.getResourceAsStream("/builtin/dita-validation/links.properties");
    // Links are loaded once, when the class is initialised. If loading fails, it is logged and the
    // table is left as loaded so far.
    try {
    	links.load(is);
    } catch (IOException e) {
      // Log the error
    	logger.error(e.getMessage(), e);
    } finally {
    	try {
			is.close();
		} catch (IOException e) {
			// Ignored
		}
    }
  }
    
  /**
   * Load localized messages.
   * <br>
   * The messages for the current language are loaded; the US English version
   * is used when they cannot be loaded.
   */
  private static synchronized void loadMessages() {
    // Loading happens only while the table is empty, so clearMessages forces a reload on the next
    // formatMessage. Because the method is synchronized, concurrent first calls load once.
    if (messages.isEmpty()) {
    	
      // The current locale is tried first. The fallback is Locale.US, whose name gives
      // messages_en_US.properties.
      String[] localeDependentPaths = new String[] {
          "/builtin/dita-validation/messages_" + I18nSupport.getLocaleName() + ".properties",
          "/builtin/dita-validation/messages_" + Locale.US + ".properties" };
      
      for (int i = 0; i < localeDependentPaths.length; i++) {
        InputStream is = Resource
            .getResourceAsStream(localeDependentPaths[i]);
        if (is != null) {
				try {
					messages.load(is);
					// The method stops at the first file that loads, so the fallback is never
					// merged on top.
					return;
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						// Ignored
					}
				}
        }
      }
    }
  }
  
  /**
   * Gets a message for a property name and replaces the parameters with given objects.
   *
   * @param key The name of the property.
   * @param params A list with the objects to replace in the message.
   *
   * @return The formatted message from the properties.
   */
  public static String formatMessage(String key, Object ... params) {
    loadMessages();
    String value = messages.getProperty(key);
    if (value != null) {
      // MessageFormat treats {0}, {1} and so on as placeholders and single quotes as quoting, so
      // messages need '' for a literal quote.
      return MessageFormat.format(value, params);
    } else {
    	logger.error("Could not find value for key " + key);
      // The key itself is returned so callers always get non-null text.
      return key;
    }
  }
  
  /**
	 * Get the URL related to the property <code>key</code>.
	 * 
	 * @param key
	 *            The name of the property.
	 *
	 * @return URL for the corresponding key, or <code>null</code> if not found.
	 */
	public static URL getLinkUrl(String key) {
		try {
			return new URL((String) links.get(key));
		} catch (MalformedURLException e) {
			return null;
		}
	}
  
  /**
   * Clear the messages.
   */
  public static void clearMessages() {
    messages.clear();
  }
}
