package ro.dalvetec.xml.parser;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.parsers.XIncludeAwareParserConfiguration;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLParserConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.xml.dom.LocationDomParser;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;


/**
 * Creates the XML parsers of the program: Xerces SAX readers (validating or not), DOM document
 * builders, and readers that resolve through the XML catalogs or never load external entities
 * ("fake resolver").
 */
public final class ParserCreator {

  private static final Logger logger = LoggerFactory.getLogger(ParserCreator.class.getName());

  /** Xerces feature names. */
  private static final String F_VALIDATION = "http://xml.org/sax/features/validation";
  private static final String F_SCHEMA = "http://apache.org/xml/features/validation/schema";
  private static final String F_DYNAMIC = "http://apache.org/xml/features/validation/dynamic";
  private static final String F_NAMESPACES = "http://xml.org/sax/features/namespaces";
  private static final String F_LOAD_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
  private static final String F_XINCLUDE = "http://apache.org/xml/features/xinclude";
  private static final String P_GRAMMAR_POOL = "http://apache.org/xml/properties/internal/grammar-pool";
  /** The XML Schema version property of the parsers that read XML Schema 1.1. */
  private static final String P_SCHEMA_VERSION = "http://apache.org/xml/properties/validation/schema/version";
  /** The Xerces value of the XML Schema 1.1 version property. */
  private static final String XSD11 = "http://www.w3.org/XML/XMLSchema/v1.1";
  /** The Xerces value of the XML Schema 1.0 version property. */
  private static final String XSD10 = "http://www.w3.org/2001/XMLSchema";

  /** Answers every external entity with empty text. */
  private static final EntityResolver FAKE_RESOLVER =
      (publicId, systemId) -> new InputSource(new StringReader(""));

  private ParserCreator() {
  }

  /** Sets the JAXP system properties so that the JAXP factories give Xerces and Saxon. */
  public static void setParserSystemProperties() {
    System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
        "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
    System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
  }

  private static void feature(XMLReader reader, String name, boolean value) {
    try {
      reader.setFeature(name, value);
    } catch (SAXException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * @return A namespace aware, non validating reader that resolves through the catalogs.
   */
  public static XMLReader newXRNoValid() {
    SAXParser reader = new DefaultsAwareSAXParser();
    feature(reader, F_NAMESPACES, true);
    feature(reader, F_VALIDATION, false);
    reader.setEntityResolver(new CatalogEntityResolver(null));
    return reader;
  }

  /**
   * @param cache The grammar cache to use, or <code>null</code>.
   * @return A non validating reader that keeps grammars in the cache.
   */
  public static XMLReader newXRNoValid(ParserCache cache) {
    XMLReader reader = newXRNoValid();
    reader.setEntityResolver(new CatalogEntityResolver(cache));
    if (cache != null && cache.isGrammarPoolEnabled() && cache.getGrammarPool() != null) {
      try {
        reader.setProperty(P_GRAMMAR_POOL, cache.getGrammarPool());
      } catch (SAXException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return reader;
  }

  /**
   * @return A non validating reader that loads no external DTD or entity.
   */
  public static XMLReader newXRNoValidFakeResolver() {
    SAXParser reader = new DefaultsAwareSAXParser();
    feature(reader, F_NAMESPACES, true);
    feature(reader, F_VALIDATION, false);
    feature(reader, F_LOAD_DTD, false);
    reader.setEntityResolver(FAKE_RESOLVER);
    return reader;
  }

  /**
   * @return A reader that validates against the DTD or XML Schema the document names.
   */
  public static XMLReader newXRFullValid() {
    XMLReader reader = newXRNoValid();
    feature(reader, F_VALIDATION, true);
    feature(reader, F_SCHEMA, true);
    feature(reader, F_DYNAMIC, true);
    return reader;
  }

  /**
   * @param pool The grammars to reuse.
   * @return A validating reader that takes grammars from the pool.
   */
  public static XMLReader newXRFullValid(XMLGrammarPool pool) {
    XMLReader reader = newXRFullValid();
    if (pool != null) {
      try {
        reader.setProperty(P_GRAMMAR_POOL, pool);
      } catch (SAXException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return reader;
  }

  /**
   * @param cache The grammar cache, or <code>null</code>.
   * @param validate <code>true</code> to validate against the DTD or XML Schema the document
   *          names.
   * @return A reader that keeps the grammars it loads in the cache.
   */
  public static XMLReader createGrammarCachedXMLReader(ParserCache cache, boolean validate) {
    XMLReader reader = newXRNoValid(cache);
    if (validate) {
      feature(reader, F_VALIDATION, true);
      feature(reader, F_SCHEMA, true);
      feature(reader, F_DYNAMIC, true);
    }
    return reader;
  }

  /**
   * @param cache The grammar cache, or <code>null</code>.
   * @param validate <code>true</code> to validate against the DTD or XML Schema the document
   *          names.
   * @param version The XML Schema version schemas are read as, when the parser supports versions.
   * @return A reader that keeps the grammars it loads in the cache.
   * @throws SAXNotRecognizedException Declared for callers; a parser without schema versions
   *           reads every schema as 1.0 instead.
   * @throws SAXNotSupportedException When the parser refuses the schema version.
   */
  public static XMLReader createGrammarCachedXMLReader(ParserCache cache, boolean validate,
      GrammarVersions version) throws SAXNotRecognizedException, SAXNotSupportedException {
    XMLReader reader = createGrammarCachedXMLReader(cache, validate);
    if (version != null) {
      try {
        reader.setProperty(P_SCHEMA_VERSION, getXercesSchemaVersionPropertyValue(version.getValue()));
      } catch (SAXNotRecognizedException e) {
        // A parser without XML Schema 1.1 support reads every schema as 1.0.
        logger.debug(e.getMessage(), e);
      }
    }
    return reader;
  }

  /**
   * @return A parser that builds DOM documents whose nodes know where they stand in the text, and
   *         that resolves no entity: a DOCTYPE is not followed.
   */
  public static LocationDomParser newLocationDomParserNoResolverForDiff() {
    LocationDomParser parser = new LocationDomParser();
    try {
      parser.setFeature(F_NAMESPACES, true);
      parser.setFeature(F_VALIDATION, false);
      parser.setFeature(F_LOAD_DTD, false);
    } catch (SAXException e) {
      logger.debug(e.getMessage(), e);
    }
    parser.setEntityResolver(FAKE_RESOLVER);
    return parser;
  }

  /**
   * Creates a Xerces parser configuration whose pipeline hands every document event, after the
   * DTD and XML Schema validators, through an {@link IdCollectingHandler}: the IDs of the parsed
   * document (ID typed attributes and elements, as the validators typed them) are collected into
   * the given list, which the duplicate ID check reads.
   *
   * @param symbolTable The symbol table, shared with the grammar preparser so that the names of
   *          the preparsed grammars match, or <code>null</code> for a new one.
   * @param grammarPool The grammars to validate against, or <code>null</code>.
   * @param idList The list that receives the IDs of each parsed document (cleared at its start), or
   *          <code>null</code> to collect none.
   * @param xincludeAware <code>true</code> to process the XInclude elements of the document.
   * @return The configuration, for a {@link SAXParser} or a DOM parser.
   */
  public static XMLParserConfiguration newXmlParserConfiguration(SymbolTable symbolTable,
      XMLGrammarPool grammarPool, List<IDValue> idList, boolean xincludeAware) {
    XMLParserConfiguration configuration = new IdCollectingConfiguration(
        symbolTable != null ? symbolTable : new SymbolTable(), grammarPool, idList);
    configuration.setFeature(F_XINCLUDE, xincludeAware);
    return configuration;
  }

  /**
   * The Xerces configuration whose last pipeline component is an {@link IdCollectingHandler}.
   */
  private static final class IdCollectingConfiguration extends XIncludeAwareParserConfiguration {
    /** Collects the IDs and passes the events on to the parser's handler. */
    private final IdCollectingHandler idCollector;

    /**
     * @param symbolTable The symbol table.
     * @param grammarPool The grammar pool, may be <code>null</code>.
     * @param idList The list of the collected IDs, may be <code>null</code>.
     */
    IdCollectingConfiguration(SymbolTable symbolTable, XMLGrammarPool grammarPool,
        List<IDValue> idList) {
      super(symbolTable, grammarPool);
      idCollector = new IdCollectingHandler(idList);
    }

    @Override
    protected void configurePipeline() {
      super.configurePipeline();
      appendIdCollector();
    }

    @Override
    protected void configureXML11Pipeline() {
      super.configureXML11Pipeline();
      appendIdCollector();
    }

    /** Puts the ID collector between the last component and the document handler. */
    private void appendIdCollector() {
      if (fLastComponent != null && fLastComponent != idCollector) {
        fLastComponent.setDocumentHandler(idCollector);
        idCollector.setDocumentSource(fLastComponent);
        idCollector.setDocumentHandler(fDocumentHandler);
        if (fDocumentHandler != null) {
          fDocumentHandler.setDocumentSource(idCollector);
        }
        fLastComponent = idCollector;
      }
    }
  }

  /**
   * @param version A grammar version, such as "1.1".
   * @return The value of the Xerces "schema/version" property for it.
   */
  public static String getXercesSchemaVersionPropertyValue(Object version) {
    return version != null && String.valueOf(version).contains("1_1") || "1.1".equals(String.valueOf(version))
        ? XSD11 : XSD10;
  }

  /**
   * @param source A SAX input source.
   * @return The same input as a Xerces input source.
   */
  public static XMLInputSource getXMLInputSource(InputSource source) {
    XMLInputSource xis = new XMLInputSource(source.getPublicId(), source.getSystemId(), null);
    xis.setByteStream(source.getByteStream());
    xis.setCharacterStream(source.getCharacterStream());
    xis.setEncoding(source.getEncoding());
    return xis;
  }

  /**
   * @param source A source.
   * @return A source whose entities resolve through the catalogs, or <code>null</code> for a kind
   * of source that can't be read that way.
   */
  public static Source createCatalogSource(Source source) {
    if (source instanceof DOMSource) {
      return source;
    }
    InputSource is = null;
    if (source instanceof SAXSource) {
      is = ((SAXSource) source).getInputSource();
    } else if (source instanceof StreamSource) {
      StreamSource ss = (StreamSource) source;
      is = new InputSource(ss.getSystemId());
      is.setByteStream(ss.getInputStream());
      is.setCharacterStream(ss.getReader());
    }
    if (is == null) {
      return null;
    }
    SAXSource result = new SAXSource(newXRNoValid(), is);
    result.setSystemId(source.getSystemId());
    return result;
  }

  /**
   * @return A namespace aware, non validating Xerces DOM parser.
   */
  public static DOMParser createDOMParser() {
    DOMParser parser = new DOMParser();
    try {
      parser.setFeature(F_NAMESPACES, true);
      parser.setFeature(F_VALIDATION, false);
    } catch (SAXException e) {
      logger.debug(e.getMessage(), e);
    }
    parser.setEntityResolver(new CatalogEntityResolver(null));
    return parser;
  }

  /**
   * @param sortAttributes <code>true</code> to sort the attributes of each element.
   * @param preserveNotNormalizedAttributeValues <code>true</code> to keep the raw attribute
   * values as user data on the elements.
   * @return A namespace aware, non validating DOM parser that keeps the attributes' order.
   */
  public static DOMParser newAttrOrderDomParser(boolean sortAttributes,
      boolean preserveNotNormalizedAttributeValues) {
    DOMParser parser = new ro.dalvetec.basic.xml.AttrOrderDomParser(sortAttributes,
        preserveNotNormalizedAttributeValues);
    try {
      parser.setFeature(F_NAMESPACES, true);
      parser.setFeature(F_VALIDATION, false);
    } catch (SAXException e) {
      logger.debug(e.getMessage(), e);
    }
    parser.setEntityResolver(new CatalogEntityResolver(null));
    return parser;
  }

  /**
   * @return A non namespace aware, non validating builder that resolves through the catalogs.
   * @throws ParserConfigurationException When the builder can't be made.
   */
  public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
    return newDocumentBuilder(false, false, false);
  }

  /**
   * @param namespaceAware <code>true</code> for namespace aware parsing.
   * @param validating <code>true</code> to validate.
   * @param fakeResolver <code>true</code> to load no external entity.
   * @return A document builder.
   * @throws ParserConfigurationException When the builder can't be made.
   */
  public static DocumentBuilder newDocumentBuilder(boolean namespaceAware, boolean validating,
      boolean fakeResolver) throws ParserConfigurationException {
    DocumentBuilderFactory factory = new org.apache.xerces.jaxp.DocumentBuilderFactoryImpl();
    factory.setNamespaceAware(namespaceAware);
    factory.setValidating(validating);
    if (fakeResolver) {
      factory.setFeature(F_LOAD_DTD, false);
    }
    DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setEntityResolver(fakeResolver ? FAKE_RESOLVER : new CatalogEntityResolver(null));
    return builder;
  }

  /**
   * @return A namespace aware builder that resolves through the catalogs.
   * @throws ParserConfigurationException When the builder can't be made.
   */
  public static DocumentBuilder newDocumentBuilderNS() throws ParserConfigurationException {
    return newDocumentBuilder(true, false, false);
  }

  /**
   * @return A non namespace aware builder that loads no external entity.
   * @throws ParserConfigurationException When the builder can't be made.
   */
  public static DocumentBuilder newDocumentBuilderFakeResolver() throws ParserConfigurationException {
    return newDocumentBuilder(false, false, true);
  }

  /**
   * Creates a Relax NG validation driver whose schema and document errors go to the given handler.
   *
   * @param eh The handler of the errors, may be <code>null</code>.
   * @param strict <code>true</code> to check ID/IDREF compatibility and never accept a merely
   *     feasibly valid document; <code>false</code> to follow the Relax NG options.
   * @param config The secure parser settings of the caller; the schema and the document are read
   *     with this class's non-validating readers, which load no external resource unasked.
   * @return The driver, never <code>null</code>.
   */
  public static com.thaiopensource.validate.ValidationDriver newRelaxNGValidator(
      org.xml.sax.ErrorHandler eh, boolean strict, SecureDocumentBuilders.ParserConfig config) {
    if (!strict) {
      return new ro.dalvetec.xml.parser.validation.ValidationDriverFactory().newValidationDriver(
          eh, false, null);
    }
    com.thaiopensource.util.PropertyMapBuilder pmb = new com.thaiopensource.util.PropertyMapBuilder();
    pmb.put(com.thaiopensource.validate.ValidateProperty.XML_READER_CREATOR,
        new ro.dalvetec.xml.parser.validation.ThreadLocalXMLReaderCreator(eh));
    if (eh != null) {
      pmb.put(com.thaiopensource.validate.ValidateProperty.ERROR_HANDLER, eh);
    }
    pmb.put(com.thaiopensource.validate.prop.rng.RngProperty.CHECK_ID_IDREF,
        com.thaiopensource.validate.Flag.PRESENT);
    pmb.put(com.thaiopensource.validate.ValidateProperty.RESOLVER,
        ro.dalvetec.xml.parser.validation.CompositeSchemaResolver.getInstance());
    return new com.thaiopensource.validate.ValidationDriver(pmb.toPropertyMap());
  }
}
