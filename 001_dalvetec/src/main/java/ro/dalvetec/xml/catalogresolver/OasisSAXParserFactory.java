/*
 * Provides a JAXP SAXParserFactory whose parsers resolve external entities through a catalog
 * entity resolver. Settings and features are kept on a wrapped Xerces factory, and newSAXParser
 * builds a Xerces parser from them, attaches the resolver to its XMLReader and returns it wrapped
 * in a CatalogSAXParser.
 */
package ro.dalvetec.xml.catalogresolver;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.jaxp.SAXParserFactoryImpl;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Implements the CatalogResolver for SAXParsers.
 */

@SkipObfuscate
public class OasisSAXParserFactory extends SAXParserFactory {

	/**
	 * Set to true by the constructor and written nowhere else in this class, so it shows whether
	 * any instance has been constructed.
	 */
	static boolean TEST_CREATE = false;
	/**
	 * Is the factory we are wrapping
	 */
	private SAXParserFactory saxParserFactory;

	/**
	 * Constructs a new OasisSAXParserFactory.
	 */
	public OasisSAXParserFactory() {
	  super();
	  saxParserFactory = new SAXParserFactoryImpl();
	  TEST_CREATE = true;
	}

	/**
	 * @see javax.xml.parsers.SAXParserFactory#newSAXParser()
	 */
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
	  // The resolver is installed on the underlying parser's XMLReader before that parser is
	  // wrapped, and each call gets a new resolver instance.
	  SAXParser parser = saxParserFactory.newSAXParser();
	  parser.getXMLReader().setEntityResolver(new CatalogEntityResolver());
	  return new CatalogSAXParser(parser);
	}

	/**
	 * @see javax.xml.parsers.SAXParserFactory#setFeature(String, boolean)
	 */
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// Features are applied to the wrapped factory, and unrecognised or unsupported names
		// surface as the SAX exceptions it throws.
		saxParserFactory.setFeature(name, value);
	}

	/**
	 * @see javax.xml.parsers.SAXParserFactory#getFeature(String)
	 */
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return saxParserFactory.getFeature(name);
	}

	/**
	 * @see javax.xml.parsers.SAXParserFactory#isNamespaceAware()
	 */
	public boolean isNamespaceAware() {
	  return saxParserFactory.isNamespaceAware();
	}

	/**
	 * @see javax.xml.parsers.SAXParserFactory#isValidating()
	 */
	public boolean isValidating() {
	  return saxParserFactory.isValidating();
	}

	/**
	 * @see javax.xml.parsers.SAXParserFactory#setNamespaceAware(boolean)
	 */
	public void setNamespaceAware(boolean awareness) {
	  saxParserFactory.setNamespaceAware(awareness);
	}

	/**
	 * @see javax.xml.parsers.SAXParserFactory#setValidating(boolean)
	 */
	public void setValidating(boolean validating) {
	  saxParserFactory.setValidating(validating);
	}
}
