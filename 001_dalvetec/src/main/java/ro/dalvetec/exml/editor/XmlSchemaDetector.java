package ro.dalvetec.exml.editor;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Finds the schemas an XML document declares, reading only its prolog and root start tag: the
 * DTD of its DOCTYPE, the <code>xml-model</code> processing instructions and the
 * <code>xsi:schemaLocation</code> and <code>xsi:noNamespaceSchemaLocation</code> attributes of
 * its root.
 */
public class XmlSchemaDetector {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlSchemaDetector.class.getName());

  /**
   * The namespace of the XML Schema instance attributes.
   */
  private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * A pseudo-attribute of a processing instruction.
   */
  private static final Pattern PSEUDO_ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

  /**
   * The schema types of the <code>schematypens</code> of the <code>xml-model</code> instructions.
   */
  private static final Map<String, Integer> SCHEMA_TYPE_NAMESPACES = new LinkedHashMap<>();
  static {
    SCHEMA_TYPE_NAMESPACES.put("http://www.w3.org/2001/XMLSchema", SchemaTypes.ST_XMLSCHEMA);
    SCHEMA_TYPE_NAMESPACES.put("http://relaxng.org/ns/structure/1.0", SchemaTypes.ST_RNG);
    SCHEMA_TYPE_NAMESPACES.put("http://purl.oclc.org/dsdl/schematron", SchemaTypes.ST_SCH);
    SCHEMA_TYPE_NAMESPACES.put("http://www.ascc.net/xml/schematron", SchemaTypes.ST_SCH);
    SCHEMA_TYPE_NAMESPACES.put("http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0", SchemaTypes.ST_NVDL);
  }

  /**
   * The schemas found, in the order they are declared.
   */
  private final List<SchemaDescriptor> descriptors = new ArrayList<>();

  /**
   * The problems found in the declarations.
   */
  private final List<String> errors = new ArrayList<>();

  /**
   * The namespace of the root, <code>null</code> if the root was not read.
   */
  private String rootNamespace;

  /**
   * The text of the prolog and the root start tag, <code>null</code> if the root was not read.
   */
  private String header;

  /**
   * Reads the schema declarations of a document. The reader is rewound at the end.
   *
   * @param url The location of the document; relative schema locations are resolved against it.
   * @param reader The content of the document.
   * @param contentType The content type of the document (only XML content types declare schemas).
   */
  public void parse(URL url, NonCloseableReader reader, String contentType) {
    descriptors.clear();
    errors.clear();
    rootNamespace = null;
    header = null;
    if (reader == null) {
      return;
    }
    Handler handler = new Handler(url);
    // The text read is kept, to cut the header from it once the root start tag is found.
    StringBuilder read = new StringBuilder();
    java.io.Reader recording = new java.io.FilterReader(reader) {
      @Override
      public int read(char[] cbuf, int off, int len) throws IOException {
        int count = super.read(cbuf, off, len);
        if (count > 0) {
          read.append(cbuf, off, count);
        }
        return count;
      }

      @Override
      public int read() throws IOException {
        int c = super.read();
        if (c != -1) {
          read.append((char) c);
        }
        return c;
      }

      @Override
      public void close() {
        // The reader is rewound, not closed.
      }
    };
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setValidating(false);
      XMLReader xmlReader = factory.newSAXParser().getXMLReader();
      trySetFeature(xmlReader, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      trySetFeature(xmlReader, "http://xml.org/sax/features/external-general-entities", false);
      trySetFeature(xmlReader, "http://xml.org/sax/features/external-parameter-entities", false);
      xmlReader.setContentHandler(handler);
      xmlReader.setEntityResolver(handler);
      xmlReader.setErrorHandler(handler);
      xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
      try {
        xmlReader.setProperty("http://xml.org/sax/properties/declaration-handler", handler);
      } catch (SAXException e) {
        logger.debug(e.getMessage(), e);
      }
      InputSource source = new InputSource(recording);
      if (url != null) {
        source.setSystemId(url.toExternalForm());
      }
      xmlReader.parse(source);
    } catch (SAXException e) {
      if (!handler.rootRead) {
        errors.add(e.getMessage());
      }
    } catch (IOException | ParserConfigurationException e) {
      errors.add(e.getMessage());
    } finally {
      try {
        reader.rewind();
      } catch (RuntimeException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    handler.addDtd();
    if (handler.rootEndLine > 0) {
      header = read.substring(0, offsetOf(read, handler.rootEndLine, handler.rootEndColumn));
    }
  }

  /**
   * @param text A text.
   * @param line A line, 1-based, as a SAX locator gives it.
   * @param column A column, 1-based, as a SAX locator gives it.
   * @return The offset of that place in the text, at most the length of the text.
   */
  private static int offsetOf(CharSequence text, int line, int column) {
    int offset = 0;
    for (int current = 1; current < line && offset < text.length(); offset++) {
      char c = text.charAt(offset);
      if (c == '\n' || (c == '\r'
          && (offset + 1 == text.length() || text.charAt(offset + 1) != '\n'))) {
        current++;
      }
    }
    return Math.min(text.length(), offset + column - 1);
  }

  /**
   * @return The text of the document up to the end of its root start tag (the prolog, with the
   *         DOCTYPE, and the start tag), <code>null</code> if the root was not read.
   */
  public String getHeader() {
    return header;
  }

  /**
   * @param reader A reader.
   * @param feature A feature.
   * @param value Its value.
   */
  private static void trySetFeature(XMLReader reader, String feature, boolean value) {
    try {
      reader.setFeature(feature, value);
    } catch (SAXException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * @return The problems found in the schema declarations, empty if none.
   */
  public List<String> getErrors() {
    return errors;
  }

  /**
   * @return The namespace of the root, empty if it has none, <code>null</code> if the root was not
   *         read.
   */
  public String getRootNamespace() {
    return rootNamespace;
  }

  /**
   * @return The schemas declared, in their order; <code>null</code> if the document declares none.
   */
  public SchemaDescriptor[] getSchemaDescriptors() {
    return descriptors.isEmpty() ? null : descriptors.toArray(new SchemaDescriptor[0]);
  }

  /**
   * Reads the prolog and the root start tag.
   */
  private class Handler extends DefaultHandler2 {

    /**
     * The location of the document, may be <code>null</code>.
     */
    private final URL base;

    /**
     * The system ID of the DOCTYPE, <code>null</code> if none.
     */
    private String doctypeSystemId;

    /**
     * The public ID of the DOCTYPE, <code>null</code> if none.
     */
    private String doctypePublicId;

    /**
     * <code>true</code> while the DTD is read.
     */
    private boolean inDtd;

    /**
     * <code>true</code> if the DOCTYPE has an internal subset.
     */
    private boolean internalSubset;

    /**
     * <code>true</code> once the root start tag was read.
     */
    private boolean rootRead;

    /**
     * Where the document is read.
     */
    private org.xml.sax.Locator locator;

    /**
     * The line and column where the root start tag ends, 0 if it was not read.
     */
    private int rootEndLine;

    /**
     * The column where the root start tag ends.
     */
    private int rootEndColumn;

    /**
     * @param base The location of the document, may be <code>null</code>.
     */
    Handler(URL base) {
      this.base = base;
    }

    @Override
    public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) {
      // Nothing external is read: only the declarations matter.
      return new InputSource(new StringReader(""));
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
      return new InputSource(new StringReader(""));
    }

    @Override
    public void setDocumentLocator(org.xml.sax.Locator locator) {
      this.locator = locator;
    }

    @Override
    public void startDTD(String name, String publicId, String systemId) {
      inDtd = true;
      doctypeSystemId = systemId;
      doctypePublicId = publicId;
    }

    @Override
    public void endDTD() {
      inDtd = false;
    }

    @Override
    public void elementDecl(String name, String model) {
      markInternal();
    }

    @Override
    public void attributeDecl(String eName, String aName, String type, String mode, String value) {
      markInternal();
    }

    @Override
    public void internalEntityDecl(String name, String value) {
      markInternal();
    }

    @Override
    public void externalEntityDecl(String name, String publicId, String systemId) {
      markInternal();
    }

    /**
     * Notes a declaration of the internal subset.
     */
    private void markInternal() {
      if (inDtd) {
        internalSubset = true;
      }
    }

    /**
     * Adds the DTD of the DOCTYPE, or a DTD made only of the internal subset.
     */
    void addDtd() {
      if (doctypeSystemId != null) {
        URL dtd = resolveThroughCatalogs(doctypePublicId, doctypeSystemId);
        if (dtd == null) {
          dtd = resolve(doctypeSystemId);
        }
        if (dtd != null) {
          SchemaDescriptor descriptor = new SchemaDescriptor(new URL[] {dtd}, SchemaTypes.ST_DTD,
              SchemaDescriptor.DT_INTERNAL);
          descriptor.setHasEmbeddedSubset(internalSubset);
          descriptors.add(0, descriptor);
        }
      } else if (internalSubset && base != null) {
        SchemaDescriptor descriptor = new SchemaDescriptor(new URL[] {base}, SchemaTypes.ST_DTD,
            SchemaDescriptor.DT_INTERNAL);
        descriptor.setHasEmbeddedSubset(true);
        descriptors.add(0, descriptor);
      }
    }

    @Override
    public void processingInstruction(String target, String data) {
      if (rootRead || !"xml-model".equals(target)) {
        return;
      }
      Map<String, String> attributes = new LinkedHashMap<>();
      Matcher m = PSEUDO_ATTRIBUTE.matcher(data == null ? "" : data);
      while (m.find()) {
        attributes.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(4));
      }
      String href = attributes.get("href");
      if (href == null) {
        errors.add("An xml-model processing instruction has no href: " + data);
        return;
      }
      int type = schemaType(href, attributes.get("schematypens"), attributes.get("type"));
      if (type == SchemaTypes.ST_NOT_SPECIFIED) {
        errors.add("The schema type of " + href + " is not known.");
        return;
      }
      URL location = resolve(href);
      if (location != null) {
        String phase = attributes.get("phase");
        descriptors.add(new SchemaDescriptor(new URL[] {location},
            phase == null ? null : new String[] {phase}, type, SchemaDescriptor.DT_INTERNAL));
      }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
      rootRead = true;
      if (locator != null) {
        rootEndLine = locator.getLineNumber();
        rootEndColumn = locator.getColumnNumber();
      }
      rootNamespace = uri == null ? "" : uri;
      List<URL> xsds = new ArrayList<>();
      String schemaLocation = atts.getValue(XSI_NS, "schemaLocation");
      if (schemaLocation != null) {
        StringTokenizer tokens = new StringTokenizer(schemaLocation);
        while (tokens.hasMoreTokens()) {
          String namespace = tokens.nextToken();
          if (!tokens.hasMoreTokens()) {
            errors.add("The namespace " + namespace + " has no schema location in xsi:schemaLocation.");
            break;
          }
          URL location = resolve(tokens.nextToken());
          if (location != null) {
            xsds.add(location);
          }
        }
      }
      String noNamespace = atts.getValue(XSI_NS, "noNamespaceSchemaLocation");
      if (noNamespace != null && !noNamespace.trim().isEmpty()) {
        URL location = resolve(noNamespace.trim());
        if (location != null) {
          xsds.add(location);
        }
      }
      if (!xsds.isEmpty()) {
        descriptors.add(new SchemaDescriptor(xsds.toArray(new URL[0]), SchemaTypes.ST_XMLSCHEMA,
            SchemaDescriptor.DT_INTERNAL));
      }
      throw new SAXException("The root element was read.");
    }

    /**
     * Resolves the DTD of the DOCTYPE through the XML catalogs, as the parser does.
     *
     * @param publicId The public ID of the DOCTYPE, may be <code>null</code>.
     * @param systemId The system ID of the DOCTYPE.
     * @return The location the catalogs give, <code>null</code> when they give none.
     */
    private URL resolveThroughCatalogs(String publicId, String systemId) {
      URL absolute = resolve(systemId);
      try {
        InputSource source = CatalogResolverFactory.getEntityResolver() != null
            ? CatalogResolverFactory.getEntityResolver().resolveCatalogEntity(publicId,
                absolute != null ? absolute.toExternalForm() : systemId, false)
            : null;
        return source != null && source.getSystemId() != null ? new URL(source.getSystemId()) : null;
      } catch (MalformedURLException e) {
        return null;
      }
    }

    /**
     * @param location A schema location.
     * @return Its URL, resolved against the document; <code>null</code> (with an error) if it is
     *         not a URL.
     */
    private URL resolve(String location) {
      try {
        return base == null ? new URL(location) : new URL(base, location);
      } catch (MalformedURLException e) {
        errors.add("The schema location " + location + " is not valid: " + e.getMessage());
        return null;
      }
    }
  }

  /**
   * Finds the type of a schema declared by an <code>xml-model</code> instruction.
   *
   * @param href The location of the schema.
   * @param schemaTypeNs The <code>schematypens</code> pseudo-attribute, may be <code>null</code>.
   * @param mimeType The <code>type</code> pseudo-attribute, may be <code>null</code>.
   * @return One of the {@link SchemaTypes} constants, {@link SchemaTypes#ST_NOT_SPECIFIED} if not
   *         known.
   */
  public static int schemaType(String href, String schemaTypeNs, String mimeType) {
    String lower = href.toLowerCase(java.util.Locale.ROOT);
    if ("application/relax-ng-compact-syntax".equals(mimeType) || lower.endsWith(".rnc")) {
      return SchemaTypes.ST_RNC;
    }
    if ("application/xml-dtd".equals(mimeType)) {
      return SchemaTypes.ST_DTD;
    }
    if (schemaTypeNs != null && SCHEMA_TYPE_NAMESPACES.containsKey(schemaTypeNs)) {
      return SCHEMA_TYPE_NAMESPACES.get(schemaTypeNs);
    }
    if (lower.endsWith(".xsd")) {
      return SchemaTypes.ST_XMLSCHEMA;
    } else if (lower.endsWith(".rng")) {
      return SchemaTypes.ST_RNG;
    } else if (lower.endsWith(".sch")) {
      return SchemaTypes.ST_SCH;
    } else if (lower.endsWith(".nvdl")) {
      return SchemaTypes.ST_NVDL;
    } else if (lower.endsWith(".dtd")) {
      return SchemaTypes.ST_DTD;
    }
    return SchemaTypes.ST_NOT_SPECIFIED;
  }
}
