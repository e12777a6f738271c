package ro.dalvetec.xml.parser;

import java.io.StringReader;
import java.net.URI;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.Schema;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * Secure JAXP DocumentBuilder factory.
 * <p>
 * It always instantiates secure parsers. This means external entity parsing is disabled etc.
 * Users can enable  inclusion of external DTDs, external entities, and external resources.
 */
public final class SecureDocumentBuilders {

  // Logger for this class.
  private static final Logger logger = LoggerFactory.getLogger(SecureDocumentBuilders.class.getName());

  /**
   * The feature name for disabling the <code>DOCTYPE</code> declaration.
   */
  private static final String DISALLOW_DOCTYPE_FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";

  /**
   * The feature name for enabling loading external DTDs.
   */
  private static final String LOAD_EXTERNAL_DTD_FEATURE = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

  /**
   * The feature name for including external general(text) entities
   */
  private static final String EXTERNAL_GENERAL_ENTITIES_FEATURE =  "http://xml.org/sax/features/external-general-entities";

  /**
   * The feature name for including external parameter (text) entities
   */
  private static final String EXTERNAL_PARAMETER_ENTITIES_FEATURE =  "http://xml.org/sax/features/external-parameter-entities";

  /**
   * The feature name for including external parameter in other entities
   */
  private static final String EXTERNAL_PARAMETER_ENTITIES_IN_OTHER_ENTITIES_FEATURE =  "http://apache.org/xml/features/external-parameter-entities-in-other-entities";

  /**
   * The feature name for enabling XInclude processing.
   */
  private static final String XINCLUDE_FEATURE = "http://apache.org/xml/features/xinclude";

  /**
   * The feature name for enabling validation.
   */
  private static final String VALIDATION_FEATURE = "http://xml.org/sax/features/validation";

  /**
   * The feature name for enabling dynamic validation.
   */
  private static final String VALIDATION_DYNAMIC_FEATURE = "http://apache.org/xml/features/validation/dynamic";

  /**
   * The feature name for enabling schema validation
   */
  private static final String VALIDATION_SCHEMA_FEATURE = "http://apache.org/xml/features/validation/schema";

  /**
   * The feature name for enabling fixup base URIs during XInclude processing.
   */
  private static final String XINCLUDE_FIXUP_BASE_URIS_FEATURE = "http://apache.org/xml/features/xinclude/fixup-base-uris";

  /**
   * The feature name for enabling fixup language during XInclude processing.
   */
  private static final String XINCLUDE_FIXUP_LANGUAGE_FEATURE = "http://apache.org/xml/features/xinclude/fixup-language";

  /**
   * The application's feature that ignores the <code>file:</code> system entities written as
   * absolute URLs.
   */
  private static final String IGNORE_ABSOLUTE_FILE_ENTITIES_FEATURE =
      "http://valtevik.com/xml/features/ignore-absolute-file-system-entities";

  /**
   * The application's feature that blocks the system entities whose protocol is not the one of the
   * document that refers to them.
   */
  private static final String BLOCK_CROSS_PROTOCOL_ENTITIES_FEATURE =
      "http://valtevik.com/xml/features/block-cross-protocol-system-entities";

  /**
   * The application's feature that reads HTTP streams to their end.
   */
  private static final String FULLY_READ_HTTP_STREAMS_FEATURE =
      "http://valtevik.com/xml/features/fully-read-http-strems";

  /**
   * Private and throwing, so even a reflective instantiation fails; the class is used only through
   * its static members.
   */
  private SecureDocumentBuilders() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /*
   * Describes a setter for a specific parser's feature or property.
   */
  private interface FeatureSetter {

    /**
     * Sets the feature or property value.
     *
     * @param factory factory instance on which the value will be set
     * @param value corresponding value
     *
     * @throws ParserConfigurationException
     */
    public void apply(DocumentBuilderFactoryImpl factory, boolean value) throws ParserConfigurationException;
  }

  /**
   * Parser feature.
   * <p>
   * <strong>Note:</strong> Not all features are supported by all implementations of {@link DocumentBuilder}.
   */
  public static enum ParserFeature {
    /**
     * <p>
     * Value = <code>true</code>.
     * </p>
     * <p>
     * Enable XML processing according to the XML specification. If this
     * property is set to true, the parser shall be required to process XML
     * securely. XML Processing Limits define fixed limits for XML processing
     * to prevent denial of service attacks.
     * </p>
     */
    SECURITY_XML_SECURE_PROCESSING,

    /**
     * <p>
     * Value = <code>true</code>.
     * </p>
     * <p>
     * Disallow inclusion of {@code <!DOCTYPE ...>} declarations. Always {@code true} for secure processing.
     * </p>
     * <p>
     * Default value = {@code true}.
     * </p>
     */
    SECURITY_DISALLOW_DOCTYPE_DECL,

    /**
     * <p>
     * Value = {@code false}.
     * </p>
     * <p>
     * Disallow inclusion of external DTDs.
     * </p>
     * <p>
     * Default value = {@code false}.
     * </p>
     */
    SECURITY_LOAD_EXTERNAL_DTD,

    /**
     * <p>
     * Value = {@code false}.
     * </p>
     * <p>
     * Expand general entity references.
     * </p>
     * <p>
     * Default value = {@code false}.
     * </p>
     */
    SECURITY_EXPAND_ENTITY_REFERENCES,

    /**
     * <p>
     * Value = {@code false}.
     * </p>
     * <p>
     * Disallow inclusion of external general (text) entities.
     * </p>
     * <p>
     * Default value = {@code false}.
     * </p>
     */
    SECURITY_INCLUDE_EXTERNAL_GENERAL_ENTITIES,

    /**
     * <p>
     * Value = {@code false}.
     * </p>
     * <p>
     * Disallow inclusion of external parameter (text) entities.
     * </p>
     * <p>
     * Default value = {@code false}.
     * </p>
     */
    SECURITY_INCLUDE_EXTERNAL_PARAMETER_ENTITIES,

    /**
     * <p>
     * Value = {@code false}.
     * </p>
     * <p>
     * Enable XInclude processing.
     * </p>
     * <p>
     * Default value = {@code false}.
     * </p>
     */
    SECURITY_ENABLE_XINCLUDE_PROCESSING,

    /**
     * <p>
     * Value = {@code false}.
     * </p>
     * <p>
     * Disable including external parameter (text) entities in other entities.
     * </p>
     * <p>
     * Default value = {@code false}.
     * </p>
     */
    SECURITY_ENABLE_SYS_PARAM_ENITIES_EXPANSION_IN_OTHER_ENTITIES,

    /**
     * <p>
     * Value = {@code true}.
     * </p>
     * <p>
     * Ignore any <code>file:</code> system entities that use the ABSOLUTE form of the URL.
     * </p>
     * <p> Default value = {@code true}.
     * </p>
     */
    SECURITY_IGNORE_ABSOLUTE_FILE_SYSTEM_ENTITIES,

    /**
     * <p>
     * Value = {@code true}.
     * </p>
     * <p>
     * Block any system entity that is cross protocol (has a different protocol in the baseSys than in the system).
     * </p>.
     * <p>Default value = {@code true}.
     * </p>.
     */
    SECURITY_BLOCK_CROSS_PROTOCOL_SYSTEM_ENTITIES,

    /**
     * Value = <code>true</code>.
     * Convert {@link org.w3c.dom.CDATASection} nodes to {@link org.w3c.dom.Text} nodes and append them
     * to the adjacent text node, if any.
     */
    COALESCING,
    /**
     * Value = <code>true</code>.
     * The XML document comments are ignored and will not be present in the
     * DOM Document produced by the parser.
     */
    IGNORE_COMMENTS,
    /**
     * Value = <code>true</code>.
     * Ignore the white-space in element content.
     */
    IGNORE_ELEMENT_CONTENT_WHITESPACE,
    /**
     * Value = <code>true</code>.
     * Enable the namespace support.
     */
    NAMESPACE_AWARE,
    /**
     * Value = <code>true</code>.
     * Enable validation.
     */
    VALIDATION,
    /**
     * Value = <code>true</code>.
     * Enable dynamic validation.
     */
    VALIDATION_DYNAMIC,

    /**
     * Value = <code>true</code>.
     * Enable schema validation.
     */
    VALIDATION_SCHEMA,

    /**
     * Value = <code>true</code>.
     * Enables validation of documents as they are parsed.
     */
    VALIDATING,

    /**
     * Value = <code>true</code>.
     * Enables fixup of base URIs during XInclude processing.
     */
    XINCLUDE_FIXUP_BASE_URIS,

    /**
     * Value = <code>true</code>.
     * Enables fixup of language during XInclude processing.
     */
    XINCLUDE_FIXUP_LANGUAGE,

    /**
     * <p>Value = {@code true}.
     * <p> Default value = {@code true}.
     * </p>
     */
    FULLY_READ_HTTP_STREAMS;
  }

  /**
   * Map containing all available features for a {@link DocumentBuilderFactory} and the corresponding setters.
   */
  private static final Map<ParserFeature, FeatureSetter> featureSetters;
  static {
    // Initialize the map.
    final Map<ParserFeature, FeatureSetter> mutableMap = new EnumMap<>(ParserFeature.class);
    // Every ParserFeature constant needs an entry in this map. applyTo looks setters up with no
    // null check, so a constant without an entry makes any config that mentions it throw
    // NullPointerException.
    mutableMap.put(
        ParserFeature.SECURITY_XML_SECURE_PROCESSING,
        (dbf, value) -> dbf.setFeature(
            javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING,
            value
        )
    );
    mutableMap.put(
        ParserFeature.SECURITY_DISALLOW_DOCTYPE_DECL,
        (dbf, value) -> dbf.setFeature(
            DISALLOW_DOCTYPE_FEATURE,
            value
        )
    );
    mutableMap.put(
        ParserFeature.SECURITY_LOAD_EXTERNAL_DTD,
        (dbf, value) -> dbf.setFeature(
            LOAD_EXTERNAL_DTD_FEATURE,
            value
        )
    );
    mutableMap.put(
        ParserFeature.SECURITY_EXPAND_ENTITY_REFERENCES,
        (dbf, value) -> dbf.setExpandEntityReferences(value)
    );
    mutableMap.put(
        ParserFeature.SECURITY_INCLUDE_EXTERNAL_GENERAL_ENTITIES,
        (dbf, value) -> dbf.setFeature(
            EXTERNAL_GENERAL_ENTITIES_FEATURE,
            value));
    mutableMap.put(
        ParserFeature.SECURITY_INCLUDE_EXTERNAL_PARAMETER_ENTITIES,
        (dbf, value) -> dbf.setFeature(
            EXTERNAL_PARAMETER_ENTITIES_FEATURE,
            value));
    mutableMap.put(
        ParserFeature.SECURITY_ENABLE_SYS_PARAM_ENITIES_EXPANSION_IN_OTHER_ENTITIES,
        (dbf, value) -> dbf.setFeature(
            EXTERNAL_PARAMETER_ENTITIES_IN_OTHER_ENTITIES_FEATURE,
            value));
    
    // These two features, like FULLY_READ_HTTP_STREAMS below, are not SAX or Xerces feature names:
    // the application's factory (ProductFeaturesFactory) keeps them apart from the Xerces ones.
    mutableMap.put(
        ParserFeature.SECURITY_IGNORE_ABSOLUTE_FILE_SYSTEM_ENTITIES,
        (dbf, value) -> dbf.setFeature(
            IGNORE_ABSOLUTE_FILE_ENTITIES_FEATURE,
            value));
    mutableMap.put(
        ParserFeature.SECURITY_BLOCK_CROSS_PROTOCOL_SYSTEM_ENTITIES,
        (dbf, value) -> dbf.setFeature(
            BLOCK_CROSS_PROTOCOL_ENTITIES_FEATURE,
            value));
    // Sets both the JAXP XInclude flag and the Xerces XInclude feature, so the two switches never
    // disagree after a config is applied.
    mutableMap.put(
        ParserFeature.SECURITY_ENABLE_XINCLUDE_PROCESSING,
        (dbf, value) ->  {
          dbf.setXIncludeAware(value);
          dbf.setFeature(XINCLUDE_FEATURE, value);
        }
    );
    mutableMap.put(
        ParserFeature.COALESCING,
        (dbf, value) -> dbf.setCoalescing(value)
    );
    mutableMap.put(
        ParserFeature.IGNORE_COMMENTS,
        (dbf, value) -> dbf.setIgnoringComments(value)
    );
    mutableMap.put(
        ParserFeature.IGNORE_ELEMENT_CONTENT_WHITESPACE,
        (dbf, value) -> dbf.setIgnoringElementContentWhitespace(value)
    );
    mutableMap.put(
        ParserFeature.NAMESPACE_AWARE,
        (dbf, value) -> dbf.setNamespaceAware(value)
    );
    mutableMap.put(
        ParserFeature.VALIDATION,
        (dbf, value) -> dbf.setFeature(
            VALIDATION_FEATURE,
            value)
    );
    mutableMap.put(
        ParserFeature.VALIDATION_DYNAMIC,
        (dbf, value) ->  dbf.setFeature(
            VALIDATION_DYNAMIC_FEATURE,
            value)
    );
    mutableMap.put(
        ParserFeature.VALIDATION_SCHEMA,
        (dbf, value) ->  dbf.setFeature(
            VALIDATION_SCHEMA_FEATURE,
            value)
    );
    mutableMap.put(
        ParserFeature.VALIDATING,
        (dbf, value) ->  dbf.setValidating(value)
    );
    mutableMap.put(
        ParserFeature.XINCLUDE_FIXUP_BASE_URIS,
        (dbf, value) ->  dbf.setFeature(
            XINCLUDE_FIXUP_BASE_URIS_FEATURE,
            value)
    );
    mutableMap.put(
        ParserFeature.XINCLUDE_FIXUP_LANGUAGE,
        (dbf, value) ->  dbf.setFeature(
            XINCLUDE_FIXUP_LANGUAGE_FEATURE,
            value)
    );
    mutableMap.put(
        ParserFeature.FULLY_READ_HTTP_STREAMS,
        (dbf, value) ->  dbf.setFeature(
            FULLY_READ_HTTP_STREAMS_FEATURE,
            value)
    );
    
    // Wrapped so that no setter can be added or replaced after class initialization.
    featureSetters = Collections.unmodifiableMap(mutableMap);
  }

  /**
   * Basic secure configuration.
   */
  public static final ReadOnlyParserConfig SECURE_DEFAULTS =
      new ReadOnlyParserConfig()
          .enableFeatures(
              ParserFeature.SECURITY_XML_SECURE_PROCESSING,
              ParserFeature.SECURITY_DISALLOW_DOCTYPE_DECL,
              ParserFeature.SECURITY_IGNORE_ABSOLUTE_FILE_SYSTEM_ENTITIES,
              ParserFeature.SECURITY_BLOCK_CROSS_PROTOCOL_SYSTEM_ENTITIES)
          .disableFeatures(
              ParserFeature.SECURITY_LOAD_EXTERNAL_DTD,
              ParserFeature.SECURITY_EXPAND_ENTITY_REFERENCES,
              ParserFeature.SECURITY_INCLUDE_EXTERNAL_GENERAL_ENTITIES,
              ParserFeature.SECURITY_INCLUDE_EXTERNAL_PARAMETER_ENTITIES,
              ParserFeature.SECURITY_ENABLE_SYS_PARAM_ENITIES_EXPANSION_IN_OTHER_ENTITIES,
              ParserFeature.SECURITY_ENABLE_XINCLUDE_PROCESSING)
          .makeReadOnly();

  /**
   * Secure configuration, but which includes external DTDs.
   */
  public static final ReadOnlyParserConfig ALLOW_EXTERNAL_DTD =
      new ReadOnlyParserConfig()
          .disableFeatures(ParserFeature.SECURITY_DISALLOW_DOCTYPE_DECL)
          .enableFeatures(ParserFeature.SECURITY_LOAD_EXTERNAL_DTD)
          .makeReadOnly();

  /**
   * Secure configuration. which includes external entities.
   */
  public static final ReadOnlyParserConfig ALLOW_EXTERNAL_ENTITIES =
      new ReadOnlyParserConfig()
          .disableFeatures(ParserFeature.SECURITY_DISALLOW_DOCTYPE_DECL)
          .enableFeatures(ParserFeature.SECURITY_INCLUDE_EXTERNAL_GENERAL_ENTITIES)
          .makeReadOnly();

  /**
   * Secure configuration. which includes external resources (DTDs and entities).
   */
  public static final ReadOnlyParserConfig ALLOW_EXTERNAL_RESOURCES =
      new ReadOnlyParserConfig()
          .disableFeatures(ParserFeature.SECURITY_DISALLOW_DOCTYPE_DECL)
          .enableFeatures(
              ParserFeature.SECURITY_LOAD_EXTERNAL_DTD,
              ParserFeature.SECURITY_EXPAND_ENTITY_REFERENCES,
              ParserFeature.SECURITY_INCLUDE_EXTERNAL_GENERAL_ENTITIES,
              ParserFeature.SECURITY_INCLUDE_EXTERNAL_PARAMETER_ENTITIES)
          .makeReadOnly();

  /**
   * Parser configuration. Allows access to JAXP parser settings.
   */
  public static class ParserConfig {
    /**
     * Insertion ordered, so features reach the factory in the order of their first put. Setting a
     * feature again changes its value but not its position. While this is null, no feature is
     * applied.
     */
    private Map<ParserFeature, Boolean> featureValues;
    /**
     * Created on first use. While null, no attribute is applied.
     */
    private Map<String, Object> attributes;
    /**
     * Passed to the factory even when null, so applying a config always replaces the factory's
     * schema.
     */
    private Schema schema;

    /**
     * Shallow copy: attribute values are shared between source and copy.
     */
    private static <K, V> void copyEntries(Map<K, V> source, Map<K, V> destination) {
      for (Map.Entry<K, V> entry : source.entrySet()) {
        destination.put(entry.getKey(), entry.getValue());
      }
    }

    /**
     * Creates a new instance containing the feature values and attributes of the provided source.
     *
     * @param source parser configuration to copy
     * 
     * @return a new instance
     */
    public static ParserConfig copyOf(ParserConfig source) {
      // The copy is a plain ParserConfig, so copying a read-only preset gives a writable config.
      // The schema is not copied and stays null.
      final ParserConfig newInstance = new ParserConfig();

      // Maps are created only when the source has them, so a source that never set anything yields
      // an equally empty copy.
      if (source.featureValues != null) {
        newInstance.ensureFeatureValues();
        copyEntries(source.featureValues, newInstance.featureValues);
      }
      if (source.attributes != null) {
        newInstance.attributes = new LinkedHashMap<>();
        copyEntries(source.attributes, newInstance.attributes);
      }

      return newInstance;
    }

    private void ensureFeatureValues() {
      if (featureValues == null) {
        featureValues = new LinkedHashMap<>();
      }
    }

    /**
     * Sets a parser feature with a boolean value.
     *
     * @param feature parser feature
     * @param value new value
     *
     * @return the current instance
     */
    public ParserConfig setFeature(ParserFeature feature, boolean value) {
      ensureFeatureValues();

      // The last value set for a feature wins.
      featureValues.put(feature, value);
      return this;
    }

    /**
     * Enables all features in the provided list
     *
     * @param features list of features
     *
     * @return the current instance
     */
    public ParserConfig enableFeatures(ParserFeature... features) {
      ensureFeatureValues();

      for (ParserFeature feature : features) {
        featureValues.put(feature, Boolean.TRUE);
      }
      return this;
    }

    /**
     * Disables all features in the provided list
     *
     * @param features list of features
     *
     * @return the current instance
     */
    public ParserConfig disableFeatures(ParserFeature... features) {
      ensureFeatureValues();

      for (ParserFeature feature : features) {
        featureValues.put(feature, Boolean.FALSE);
      }
      return this;
    }

    /**
     * Removes the parser feature value.
     * The feature will not be included in the parser configurations.
     *
     * @param feature target parser feature
     *
     * @return the current instance
     */
    public ParserConfig removeFeature(ParserFeature feature) {
      ensureFeatureValues();
      // This only stops this config from applying the feature. A value already put on the factory
      // by SECURE_DEFAULTS stays in force.
      featureValues.remove(feature);
      return this;
    }

    /**
     * Sets a parser attribute. If the attribute already exists, its value will be overridden.
     *
     * @param key attribute name
     * @param value attribute value
     *
     * @return the current instance
     */
    public ParserConfig setAttribute(String key, Object value) {
      if (attributes == null) {
        attributes = new LinkedHashMap<>();
      }

      attributes.put(key, value);
      return this;
    }

    /**
     * Sets the schema.
     *
     * @param schema schema instance
     *
     * @return the current instance
     */
    public ParserConfig setSchema(Schema schema) {
      this.schema = schema;
      return this;
    }

    /**
     * Order is features, then attributes, then schema. createConfiguredDocumentBuilder calls this
     * after SECURE_DEFAULTS and the external-access attributes, so anything set here overrides
     * those.
     */
    void applyTo(DocumentBuilderFactoryImpl factory) throws ParserConfigurationException {
      if (featureValues != null) {
        for (Map.Entry<ParserFeature, Boolean> entry : featureValues.entrySet()) {
            // Throws NullPointerException for a null feature key, because the setter map holds no
            // entry for null.
            featureSetters.get(entry.getKey()).apply(factory, entry.getValue());
        }
      }
      if (attributes != null) {
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
          // The factory throws IllegalArgumentException for an attribute it does not support.
          // Features applied before that remain set on this factory.
          factory.setAttribute(entry.getKey(), entry.getValue());
        }
      }

      factory.setSchema(schema);
    }
  }

  /**
   * The overrides return this subtype so that a builder chain can end in makeReadOnly(). Until
   * makeReadOnly runs, the checks pass, which lets the presets build themselves with the same
   * setters.
   */
  private static final class ReadOnlyParserConfig extends ParserConfig {

    private static final String READ_ONLY_MESSAGE = "Cannot modify read-only configurators!";
    private boolean readOnly;

    /**
     * Called last in each preset's chain. After that, every overridden setter throws
     * UnsupportedOperationException.
     */
    private ReadOnlyParserConfig makeReadOnly() {
      readOnly = true;
      return this;
    }

    private void checkWritable() {
      if (readOnly) {
        throw new UnsupportedOperationException(READ_ONLY_MESSAGE);
      }
    }

    @Override
    public ReadOnlyParserConfig enableFeatures(ParserFeature... features) {
      checkWritable();
      return (ReadOnlyParserConfig) super.enableFeatures(features);
    }

    @Override
    public ReadOnlyParserConfig disableFeatures(ParserFeature... features) {
      checkWritable();
      return (ReadOnlyParserConfig) super.disableFeatures(features);
    }

    @Override
    public ReadOnlyParserConfig setFeature(ParserFeature feature, boolean value) {
      checkWritable();
      return (ReadOnlyParserConfig) super.setFeature(feature, value);
    }

    @Override
    public ReadOnlyParserConfig removeFeature(ParserFeature feature) {
      checkWritable();
      return (ReadOnlyParserConfig) super.removeFeature(feature);
    }

    @Override
    public ReadOnlyParserConfig setAttribute(String key, Object value) {
      checkWritable();
      return (ReadOnlyParserConfig) super.setAttribute(key, value);
    }

    @Override
    public ReadOnlyParserConfig setSchema(Schema schema) {
      checkWritable();
      return (ReadOnlyParserConfig) super.setSchema(schema);
    }
  }

  /**
   * Returns a new {@link DocumentBuilderFactory} with secure configuration.
   *
   * @return a secure document builder factory
   *
   * @throws ParserConfigurationException
   */
  private static DocumentBuilderFactoryImpl newSecureFactory() throws ParserConfigurationException {
    // The Xerces implementation is created directly rather than through
    // DocumentBuilderFactory.newInstance(). This ensures that the Apache feature names used by
    // SECURE_DEFAULTS are set on the implementation that knows them.
    DocumentBuilderFactoryImpl factory = new ProductFeaturesFactory();
    // Let's apply the secure configuration
    SECURE_DEFAULTS.applyTo(factory);

    // Disable access to external DTDs, schemas and stylesheets.
    setAttributeIfSupported(factory, XMLConstants.ACCESS_EXTERNAL_DTD, "");
    setAttributeIfSupported(factory, XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
    setAttributeIfSupported(factory, XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

    return factory;
  }

  /**
   * The Xerces factory that also knows the application's own features: the stock Xerces parser
   * refuses their names, so they are kept here (the HTTP streams and the parameter entities in
   * other entities are only recorded, the stock parser has no switch for them), and the builders it makes resolve the external
   * entities as the two entity features say.
   */
  private static final class ProductFeaturesFactory extends DocumentBuilderFactoryImpl {

    /**
     * The values of the application's features, by name.
     */
    private final Map<String, Boolean> productFeatures = new HashMap<>();

    /**
     * @param name A feature name.
     * @return <code>true</code> if it is one of the application's features.
     */
    private static boolean isProductFeature(String name) {
      return IGNORE_ABSOLUTE_FILE_ENTITIES_FEATURE.equals(name) || BLOCK_CROSS_PROTOCOL_ENTITIES_FEATURE.equals(name)
          || FULLY_READ_HTTP_STREAMS_FEATURE.equals(name) || EXTERNAL_PARAMETER_ENTITIES_IN_OTHER_ENTITIES_FEATURE.equals(name);
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException {
      if (isProductFeature(name)) {
        productFeatures.put(name, value);
      } else {
        super.setFeature(name, value);
      }
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException {
      return isProductFeature(name) ? Boolean.TRUE.equals(productFeatures.get(name)) : super.getFeature(name);
    }

    @Override
    public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
      DocumentBuilder builder = super.newDocumentBuilder();
      boolean ignoreAbsoluteFiles = getFeature(IGNORE_ABSOLUTE_FILE_ENTITIES_FEATURE);
      boolean blockCrossProtocol = getFeature(BLOCK_CROSS_PROTOCOL_ENTITIES_FEATURE);
      if (ignoreAbsoluteFiles || blockCrossProtocol) {
        builder.setEntityResolver(new EntityChecker(ignoreAbsoluteFiles, blockCrossProtocol));
      }
      return builder;
    }
  }

  /**
   * Resolves the external entities as the application's entity features say; the others are read
   * as usual.
   */
  private static final class EntityChecker implements EntityResolver2 {

    /**
     * <code>true</code> to read the absolute <code>file:</code> system entities as empty.
     */
    private final boolean ignoreAbsoluteFiles;

    /**
     * <code>true</code> to refuse the entities whose protocol differs from their base's.
     */
    private final boolean blockCrossProtocol;

    /**
     * @param ignoreAbsoluteFiles <code>true</code> to read the absolute <code>file:</code> system
     *          entities as empty.
     * @param blockCrossProtocol <code>true</code> to refuse the entities whose protocol differs
     *          from their base's.
     */
    EntityChecker(boolean ignoreAbsoluteFiles, boolean blockCrossProtocol) {
      this.ignoreAbsoluteFiles = ignoreAbsoluteFiles;
      this.blockCrossProtocol = blockCrossProtocol;
    }

    @Override
    public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId)
        throws SAXException {
      String scheme = scheme(systemId);
      if (ignoreAbsoluteFiles && "file".equalsIgnoreCase(scheme)) {
        InputSource empty = new InputSource(new StringReader(""));
        empty.setSystemId(systemId);
        return empty;
      }
      String baseScheme = scheme(baseURI);
      if (blockCrossProtocol && scheme != null && baseScheme != null && !scheme.equalsIgnoreCase(baseScheme)) {
        throw new SAXException("Blocked the entity " + systemId + ": its protocol is not the one of " + baseURI);
      }
      return null;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
      return resolveEntity(null, publicId, null, systemId);
    }

    @Override
    public InputSource getExternalSubset(String name, String baseURI) {
      return null;
    }

    /**
     * @param uri A URI as written, may be <code>null</code>.
     * @return Its protocol, or <code>null</code> when it is relative or not a URI; a
     *         <code>file:</code> id that is not a valid URI still gives <code>file</code>.
     */
    private static String scheme(String uri) {
      try {
        return uri == null ? null : new URI(uri).getScheme();
      } catch (Exception e) {
        return uri.regionMatches(true, 0, "file:", 0, 5) ? "file" : null;
      }
    }
  }

  /**
   * A rejected attribute leaves the factory unchanged and is not reported. Each successful call is
   * logged at info level, so every new factory logs up to three times.
   */
  private static void setAttributeIfSupported(DocumentBuilderFactoryImpl factory, String attribute, String value) {
    try {
      factory.setAttribute(attribute, value);
      logger.info("Now Xerces uses JAXP 1.5!");
    } catch (IllegalArgumentException e) {
      // The attribute is not supported by an older JAXP version.
      // Not an error here!
    }
  }

  /**
   * Creates a new document builder using secure configuration.
   *
   * @return a secure document builder
   *
   * @throws ParserConfigurationException
   */
  public static DocumentBuilder newSecureDocumentBuilder() throws ParserConfigurationException {
    // This builder is never given a schema. It differs from createConfiguredDocumentBuilder with
    // an empty config only in skipping setSchema(null).
    return newSecureFactory().newDocumentBuilder();
  }

  /**
   * Creates a customized document builder. The default configuration is secure, and any changes should
   * not compromise the processing. For example, it should continue to protect against XXE.
   *
   * @param features list of parser features
   *
   * @return a document builder
   *
   * @throws ParserConfigurationException
   */
  public static DocumentBuilder createDocumentBuilder(ParserFeature... features) throws ParserConfigurationException {
    // This overload can only enable features, never disable them. For example, passing
    // SECURITY_LOAD_EXTERNAL_DTD alone leaves SECURITY_DISALLOW_DOCTYPE_DECL true, so any document
    // with a DOCTYPE is still rejected.
    return createConfiguredDocumentBuilder(new ParserConfig().enableFeatures(features));
  }

  /**
   * Creates a customized document builder. The default configuration is secure, and any changes should
   * not compromise the processing. For example, it should continue to protect against XXE.
   *
   * @param config parser/factory configuration
   *
   * @return a document builder
   *
   * @throws ParserConfigurationException
   * @throws IllegalArgumentException if the {@code config} contains attributes unsupported by the factory
   */
  public static DocumentBuilder createConfiguredDocumentBuilder(ParserConfig config) throws ParserConfigurationException {
    // Presets such as ALLOW_EXTERNAL_DTD are overlays on this factory. ALLOW_EXTERNAL_DTD lifts
    // the DOCTYPE ban and turns on DTD loading, while everything else from SECURE_DEFAULTS stays
    // as set here.
    DocumentBuilderFactoryImpl factory = newSecureFactory();
    config.applyTo(factory);
    return factory.newDocumentBuilder();
  }
}
