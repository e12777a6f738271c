package ro.dalvetec.exml.validate.errors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.Properties;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.util.Resource;

/**
 * Maps error key prefixes to specification section names, which are read from a bundled properties
 * file.
 */
public class SchemaErrorCodes {
  private static final Logger LOG = LoggerFactory.getLogger(SchemaErrorCodes.class.getName());

	// Error codes
	private static Properties errorCodes = new Properties();
	
	// Load the properties
	static {
		// The resource is read with all permissions, so loading also works when the calling code
		// has restricted permissions.
		InputStream is = Sandbox.runWithAllPerms(new PrivilegedAction<InputStream>() {
      public InputStream run() {
        return Resource.getResourceAsStream("/builtin/schemaErrorCodes.properties");
      }
    });
		
		// A missing resource or a failed load leaves the table empty. Then no prefix is known, and
		// buildSpecUrl always returns null.
		if (is != null) {
  		try {
  			errorCodes.load(is);
  		} catch (IOException ioEx) {
  			if (LOG.isDebugEnabled()) {
  				LOG.debug("Cannot load schemaErrorCodes.properties ", ioEx);
  			}
  		} finally {
  		  try {
  		    is.close();
  		  } catch (IOException ex) {
  		    // Ignore
  		  }
  		}
		}
	}
	
	/**
	 * Get the specification URL for the given error code and XSD version.
	 * @param key The error code.
	 * @param xsdVersion The XSD version.
	 * @return {@link URL} to the specification section for the given error code.
	 */
	public static URL buildSpecUrl (String key, GrammarVersions xsdVersion) {
		URL result = null;
		try {
		  String baseURL = "http://www.w3.org/TR/xmlschema-"; // Default in XSD 1.0
		  if (GrammarVersions.VERSION_1_1.equals(xsdVersion)) {
		    baseURL = "http://www.w3.org/TR/xmlschema11-";
		  }
		  
		  
			String prefix = null;
			// The key must not be null. The prefix is the text before the first '.', ',', ':' or
			// space, so "schema_reference.4" gives "schema_reference".
			StringTokenizer tokenizer = new StringTokenizer(key.trim(),".,: ");
			if (tokenizer.hasMoreTokens()) {
				prefix = tokenizer.nextToken().trim();
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Prefix is: " + prefix + ":");
			}
			
			if (prefix != null && isKnownPrefix(prefix)) {
			  // The URL is the base, then the section name mapped to the prefix, then "/#" and the
			  // prefix.
			  result = new URL(baseURL +			      
			      errorCodes.getProperty(prefix)+"/#" + prefix);
			}
		}
		catch (IOException ex) {
		  // A MalformedURLException is an IOException, so it ends up here and null is returned.
		  if (LOG.isDebugEnabled()) {
		    LOG.debug(ex.getMessage(), ex);
		  }
		}
		return result;
	}
	
	/**
	 * Tells if the key has a prefix from the list.
	 * @param key The prefix key.
	 * @return true if it has one prefix from the list.
	 */
	public static boolean isKnownPrefix (String key) {
		return errorCodes.containsKey(key);
	}
}
