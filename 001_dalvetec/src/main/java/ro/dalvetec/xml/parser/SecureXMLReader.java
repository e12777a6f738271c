package ro.dalvetec.xml.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.XMLConstants;

import org.apache.xerces.parsers.XMLParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.options.Options;

/**
 * Wrapper class that enables the secure XML processing for an
 * XMLReader instance.
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.NONE, methods = SkipLevel.PUBLIC)
public final class SecureXMLReader {
	  /**
	   * Logger for logging.
	   */
	  private static final Logger logger = LoggerFactory.getLogger(SecureXMLReader.class.getName());

	  /**
	   * A utility class should not have a public or default constructor.
	   */
	  private SecureXMLReader() {
	    // Throwing here makes even reflective instantiation fail.
	    throw new UnsupportedOperationException(
	        "Instantiation of this utility class is not allowed!");
	  }

	  /**
	   * Enable the secure XML processing if this property is present.
	   * 
	   * @param reader The XML reader.
	   */
	  public static void secureReader(XMLReader reader) {
	    secureReader(reader, false);
	  }

	  /**
	   * Enable the secure XML processing if this property is present.
	   * 
	   * @param reader The XML reader.
	   * @param force true to enable secure processing regardless of the user defined options.
	   */
	  public static void secureReader(XMLReader reader, boolean force) {
	    // Without force and with the option off, the reader is returned untouched.
	    if (force || Options.getInstance().getBooleanProperty(
	        "enable.secure.processing")) {
	      try {
	        reader.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
	      } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
	        // Xerces XMLParser readers skip the warning, and the security manager below is still
	        // applied to them.
	        if (!(reader instanceof XMLParser)) {
	          // The XMLReader is not recognizing the feature.
	          // Do not log for readers of type XMLParser.
	          logger.warn("Cannot secure XML reader", e);
	        }
	      }

	      // Configure the internal Xerces security manager.
	      try {
	        int entityExpansionLimit;
	        int maxOccurNodeLimit;
	        // Forced mode uses fixed limits of 300000 entity expansions and 3000 maxOccurs nodes;
	        // otherwise both limits come from user options.
	        if (force) {
	          entityExpansionLimit = 300000;
	          maxOccurNodeLimit = 3000;
	        } else {
	          entityExpansionLimit = Options.getInstance().getIntegerProperty(
	              "Entity.expansion.limit");
	          maxOccurNodeLimit = Options.getInstance().getIntegerProperty(
	              "maxOccur.node.limit");
	        }
	        // A new manager is created on each call and replaces any manager already set on the
	        // reader.
	        org.apache.xerces.util.SecurityManager manager = new org.apache.xerces.util.SecurityManager();
	        manager.setEntityExpansionLimit(entityExpansionLimit);
	        manager.setMaxOccurNodeLimit(maxOccurNodeLimit);
	       
	        // A reader that does not know this Xerces property only logs a warning, and parsing
	        // still goes ahead without the limits.
	        reader.setProperty("http://apache.org/xml/properties/security-manager", manager);
	      } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
	        logger.warn("Cannot set expansion limit", e);
	      }
	    }

	  }

	  /**
	   * Parse a new XML document and enable the secure XML processing if this property is present.
	   * 
	   * @param reader The XML reader.
	   * @param systemId The system ID.
	   * 
	   * @throws IOException On error.
	   * @throws SAXException On parsing error.
	   */
	  public static void parse(XMLReader reader, String systemId) throws IOException, SAXException {
	    parse(reader, systemId, false);
	  }
	  
	  /**
	   * Parse a new XML document and enable the secure XML processing if this property is present.
	   * 
	   * @param reader The XML reader.
	   * @param systemId The system ID.
	   * @param force true to enable secure processing regardless of the user defined options.
	   * 
	   * @throws IOException On error.
	   * @throws SAXException On parsing error.
	   */
	  public static void parse(XMLReader reader, String systemId, boolean force)
	      throws IOException, SAXException {
	    // Securing happens before parsing so the limits cover the whole document.
	    secureReader(reader, force);
	    reader.parse(systemId);
	  }

	  /**
	   * Parse a new XML document and enable the secure XML processing if this property is present.
	   * 
	   * @param reader The XML reader.
	   * @param is The input stream.
	   * 
	   * @throws IOException On error.
	   * @throws SAXException On parsing error.
	   */
	  public static void parse(XMLReader reader, InputStream is) throws IOException, SAXException {
	    // Wraps the stream and uses the option-driven path, never the forced one.
	    parse(reader, new InputSource(is));
	  }
	  
	  /**
	   * Parse a new XML document and enable the secure XML processing if this property is present.
	   * 
	   * @param reader The XML reader.
	   * @param in The reader.
	   * 
	   * @throws IOException On error.
	   * @throws SAXException On parsing error.
	   */
	  public static void parse(XMLReader reader, Reader in) throws IOException, SAXException {
	    // Wraps the character reader and uses the option-driven path, never the forced one.
	    parse(reader, new InputSource(in));
	  }
	  
	  /**
	   * Parse a new XML document and enable the secure XML processing if this property is present.
	   * 
	   * @param reader The XML reader.
	   * @param is The input source.
	   * 
	   * @throws IOException On error.
	   * @throws SAXException On parsing error.
	   */
	  public static void parse(XMLReader reader, InputSource is) throws IOException, SAXException {
	    // This overload has no force flag, so whether anything is set depends only on the user
	    // option.
	    secureReader(reader);
	    reader.parse(is);
	  }

}
