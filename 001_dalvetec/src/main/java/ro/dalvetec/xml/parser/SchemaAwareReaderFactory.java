package ro.dalvetec.xml.parser;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.List;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.util.SynchronizedXMLGrammarPoolImpl;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLParserConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.classloader.ClassLoaderUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.XercesOutputInhibitor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.exml.editor.xsdeditor.SchemaGrammarLoader;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.errors.SchemaErrorHandler;
import ro.dalvetec.exml.validate.errors.XsdProblemHandler;
import ro.dalvetec.xml.catalogresolver.DefaultCatalogResolver;

/**
 * Provides a XMLReader factory for XML documents based on a given schema document. The resulting 
 * XMLReader invokes the schema in order for parsing. 
 */
public class SchemaAwareReaderFactory {

	/**
	   * logger for logging
	   */
	  private static final Logger logger = LoggerFactory.getLogger(SchemaAwareReaderFactory.class.getName());

	  /**
	   * Create the according XMLReader for the XML document. Only XML Schema is supported.
	   * @param schemas An array of URLs representing the schema documents that will be used 
	   * in parsing the XML document. All of them must imports all of definitions from one single namespace.
	   * @param idList  List of IDValue objects that will be used to check for duplicate IDs.
	   * @param documentInfo  Document information structure that will be used to report duplicate.
	   * @param lockGrammarPool true to lock the grammar pool and use only its grammars.
	   * @throws IOException if an error raised while reading the schema.
	   * @throws XNIException if an error raised while trying to set features to the reader.
	   * @return The created XML reader.
	   */
	  public static XMLReader createSchemaReader(
			  URL[] schemas, 
			  List<IDValue> idList, 
			  List<DocumentPositionedInfo> documentInfo,
			  boolean lockGrammarPool) throws IOException, XNIException{
	    // Must use context classloader for resolving schemas.
	    ClassLoader classLoader = ClassLoaderUtil.installContextClassLoader();
	    // The context classloader is restored in the finally block below, even when preparsing
	    // throws.
	    try {
	      // An array lets the anonymous pool read a flag that is switched off after preparsing.
	      final boolean[] allowCachingOfGrammars = new boolean[] { true };
	      // The preparser and the parser configuration share this table, so names interned during
	      // preparsing match at parse time.
	      SymbolTable symbolTable = new SymbolTable(2039);
	      // The pool keeps only XML Schema grammars; any other grammar type put into it is
	      // dropped.
	      SynchronizedXMLGrammarPoolImpl grammarPool = new SynchronizedXMLGrammarPoolImpl() {
	        @Override
	        public void putGrammar(Grammar grammar) {
	          // Only XML Schema grammars are kept.
	          if (grammar.getGrammarDescription().getGrammarType() == XMLGrammarDescription.XML_SCHEMA) {
	            super.putGrammar(grammar);
	          }
	        }
	        @Override
	        public void cacheGrammars(String arg0, Grammar[] theGrammars) {
	          // Caching is allowed only while the schemas are preparsed.
	          if (allowCachingOfGrammars[0]) {
	            super.cacheGrammars(arg0, theGrammars);
	          }
	        }
	      };

	      // Only the XML Schema preparser is registered; null asks for the default loader.
	      XMLGrammarPreparser grammarPreparser = new XMLGrammarPreparser(symbolTable);
	      grammarPreparser.registerPreparser(XMLGrammarDescription.XML_SCHEMA, null);
	      
	      // The preparser fills the same pool the returned reader validates against.
	      grammarPreparser.setProperty("http://apache.org/xml/properties/internal/grammar-pool", grammarPool);
	      grammarPreparser.setFeature("http://xml.org/sax/features/namespaces", true);
	      grammarPreparser.setFeature("http://xml.org/sax/features/validation", true);
	      grammarPreparser.setFeature("http://apache.org/xml/features/validation/schema", true);

	      boolean enableCheckings = Options.getInstance().getBooleanProperty(
	          "validation.full-checking");
	      grammarPreparser.setFeature("http://apache.org/xml/features/validation/schema-full-checking",
	          enableCheckings);

	      // Honour all schema locations.
	      grammarPreparser.setFeature("http://apache.org/xml/features/honour-all-schemaLocations", 
	          Options.getInstance().getBooleanProperty("honour.all.schema.locationsv7.0")); 
	      
	      grammarPreparser.setEntityResolver(DefaultCatalogResolver.getInstance());

	      // The version is found from the first schema only. Later schemas reuse it and the error
	      // handler built for it.
	      GrammarVersions version = null;
	      for (int i = 0; i < schemas.length; ++i) {
	        String furl = schemas[i].toString();

	        // Parse as an InputSource in order to determine the XSD version if needed.
	        XMLInputSource is = ParserCreator.getXMLInputSource(new InputSource(furl));
	        try {
	          if (version == null) {
	            // Problems found while detecting the version are reported into documentInfo.
	            version = SchemaGrammarLoader.determineVersion(is, documentInfo);
	                    
	            // Set the problem handler
	            XsdProblemHandler problemHandler = new XsdProblemHandler(version);
	            XMLErrorHandler errHandler = new SchemaErrorHandler(
                    documentInfo, problemHandler, grammarPreparser, version);
	            
	            // Error Handler.
	            grammarPreparser.setErrorHandler(errHandler);
	          }
	          
	          if (logger.isDebugEnabled()) {
	            logger.debug("Preparse schema: " + URLUtil.filterPasswords(furl) + " ver: " + version);
	          }

	          // Set the used XSD version.
	          grammarPreparser.setProperty("http://apache.org/xml/properties/validation/" +
	        		  "schema/version", ParserCreator.getXercesSchemaVersionPropertyValue(version));

	          // These XSD 1.1 features are set before each preparse, because the version is known
	          // only after the first schema is read.
	          if (GrammarVersions.VERSION_1_1.equals(version)) {
	              grammarPreparser.setFeature(
	                  "http://apache.org/xml/features/validation/cta-full-xpath-checking",
	                  Options.getInstance().getBooleanProperty(
	                      "full.xpath.checking"));
	              grammarPreparser.setFeature(
	                  "http://apache.org/xml/features/validation/assert-comments-and-pi-checking",
	                  Options.getInstance().getBooleanProperty(
	                      "enable.comments.pis.assertions"));
	            }
	          grammarPreparser
	          .preparseGrammar(
	        		  XMLGrammarDescription.XML_SCHEMA, 
	        		  is);
	        } finally {
	          // The character stream is closed whether preparsing succeeded or threw. A failure to
	          // close is ignored so it cannot hide the preparse exception.
	          Reader reader = is.getCharacterStream();
	          if (reader != null) {
	            try {
	              reader.close();
	            } catch (IOException e) {
	              // We ignore.
	            }
	          }
	        }
	      }

	      // From here on, grammars the reader would cache while parsing are not kept, so the pool
	      // holds only the preparsed schemas.
	      allowCachingOfGrammars[0] = false;

	      // Together with use-grammar-pool-only below, a locked pool makes documents validate only
	      // against the preparsed grammars.
	      if (lockGrammarPool) {
	        grammarPool.lockPool();
	      }

	      // The parser reuses the shared symbol table and pool, and idList receives IDs for the
	      // duplicate check.
	      XMLParserConfiguration reader = ParserCreator.newXmlParserConfiguration(
	          symbolTable, grammarPool, idList, false);

	      // With an empty schemas array the loop never runs, so the version falls back to the user
	      // default.
	      if (version == null) {
	        // No grammar. So no problem handler created.
	    	  version = GrammarVersions.fromValue(Options.getInstance().getStringProperty("default.xml.schema.version"));          
	      }
        
	      // The property must be registered as recognized before it is set, or the configuration
	      // rejects it.
	      reader.addRecognizedProperties(new String[] {"http://apache.org/xml/properties/validation/schema/version"});
	      reader.setProperty("http://apache.org/xml/properties/validation/schema/version",
	          ParserCreator.getXercesSchemaVersionPropertyValue(version));

	      reader.setFeature("http://apache.org/xml/features/internal/validation/schema/use-grammar-pool-only",
	          lockGrammarPool);

	      SAXParser xmlReader = new SAXParser(reader);
	      try {
	    	xmlReader.setProperty("http://apache.org/xml/properties/internal/error-handler", new XercesOutputInhibitor());
	        xmlReader.setFeature("http://xml.org/sax/features/validation", true);
	        xmlReader.setFeature("http://apache.org/xml/features/validation/schema", true);
	        xmlReader.setFeature("http://apache.org/xml/features/validation/schema-full-checking",
	                             Options.getInstance().getBooleanProperty("validation.full-checking"));
	        // Honour all schema locations.
	        xmlReader.setFeature("http://apache.org/xml/features/honour-all-schemaLocations", 
	        		Options.getInstance().getBooleanProperty("honour.all.schema.locationsv7.0"));
	        // With no schemas, dynamic validation validates only documents that declare a grammar
	        // themselves.
	        if (schemas.length == 0) {
	          xmlReader.setFeature("http://apache.org/xml/features/validation/dynamic", true);
	        }


	        xmlReader.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage", XMLGrammarDescription.XML_SCHEMA);

	        // The reader does not inherit the preparser's features, so the XSD 1.1 settings are
	        // repeated here.
	        if (GrammarVersions.VERSION_1_1.equals(version)) {
	          xmlReader.setFeature(
	              "http://apache.org/xml/features/validation/cta-full-xpath-checking",
	              Options.getInstance().getBooleanProperty("full.xpath.checking"));
	          xmlReader.setFeature(
	              "http://apache.org/xml/features/validation/assert-comments-and-pi-checking",
	              Options.getInstance().getBooleanProperty("enable.comments.pis.assertions"));
	        }

	        // Enable using of the catalog resolver.
	        xmlReader.setProperty("http://apache.org/xml/properties/internal/entity-resolver", 
	            DefaultCatalogResolver.getInstance());
	          
	      } catch (SAXNotRecognizedException e) {
	        // The first rejected setting skips the ones after it, and the reader is still returned
	        // with the settings already applied.
	        logger.error(e.getMessage(), e);
	      } catch (SAXNotSupportedException e) {
	        logger.error(e.getMessage(), e);
	      }

	      // Return the XMLReader.
	      return xmlReader;

	    } finally {
	        // Restore the classloader
	        ClassLoaderUtil.uninstallContextClassLoader(classLoader);
	    }
  
	  }

}
