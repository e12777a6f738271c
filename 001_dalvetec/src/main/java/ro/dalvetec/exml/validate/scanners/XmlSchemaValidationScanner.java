package ro.dalvetec.exml.validate.scanners;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.xerces.dom.DOMInputImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.ls.LSInput;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

/**
 * Validates documents against built-in XML Schemas (for example the WSDL schemas), or only checks
 * that they are well-formed when the scanner uses no built-in schemas.
 */
public abstract class XmlSchemaValidationScanner extends AbstractScanner {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(XmlSchemaValidationScanner.class.getName());
  /** <code>true</code> to parse the documents with namespaces. */
  protected boolean namespaceAware = true;

  /**
   * @return The built-in schemas to validate against.
   */
  protected InputSource[] getBuiltinSchemas() {
    return new InputSource[0];
  }

  /**
   * @return <code>true</code> to validate against the built-in schemas.
   */
  protected boolean useBuiltinSchemas() {
    return false;
  }

  /**
   * Validates the document against the built-in schemas, or checks it is well-formed.
   *
   * @see AbstractScanner#scan(String, Reader, int, int)
   */
  @Override
  protected List<DocumentPositionedInfo> scan(String fileName, Reader document, int level,
      int continueAfterError) {
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    ErrorHandler collector = new ErrorHandler() {
      @Override
      public void warning(SAXParseException e) {
        problems.add(toProblem(SEVERITY_WARN, e, fileName));
      }

      @Override
      public void error(SAXParseException e) {
        problems.add(toProblem(DocumentPositionedInfo.SEVERITY_ERROR, e, fileName));
      }

      @Override
      public void fatalError(SAXParseException e) throws SAXException {
        problems.add(toProblem(DocumentPositionedInfo.SEVERITY_FATAL, e, fileName));
        throw e;
      }
    };
    InputSource input = new InputSource(document);
    input.setSystemId(fileName);
    try {
      SAXParserFactory parserFactory = SAXParserFactory.newInstance();
      parserFactory.setNamespaceAware(namespaceAware);
      parserFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      XMLReader reader = parserFactory.newSAXParser().getXMLReader();
      reader.setErrorHandler(collector);
      InputSource[] schemas = getBuiltinSchemas();
      if (useBuiltinSchemas() && schemas != null && schemas.length > 0) {
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        schemaFactory.setResourceResolver(XmlSchemaValidationScanner::resolveDtdBesideSchema);
        Source[] sources = new Source[schemas.length];
        for (int i = 0; i < schemas.length; i++) {
          sources[i] = new SAXSource(new InputSource(schemas[i].getSystemId()));
        }
        Schema schema = schemaFactory.newSchema(sources);
        javax.xml.validation.Validator validator = schema.newValidator();
        validator.setErrorHandler(collector);
        validator.validate(new SAXSource(reader, input));
      } else {
        reader.parse(input);
      }
    } catch (SAXParseException e) {
      // Already collected.
      logger.debug(e.getMessage(), e);
    } catch (Exception e) {
      DocumentPositionedInfo fatal = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_FATAL, e.getClass().getSimpleName() + "-" + e.getMessage(), fileName);
      fatal.setEngineName(getEngineName());
      problems.add(fatal);
    }
    return problems.isEmpty() ? null : problems;
  }

  /**
   * Reads a DTD that a built-in schema names by its web address from the copy of the same name
   * beside that schema, so the built-in schemas load offline; anything else is read as usual.
   *
   * @param type The kind of resource.
   * @param namespaceURI The namespace of a schema resource.
   * @param publicId The public ID.
   * @param systemId The system ID.
   * @param baseURI The location of the document that names the resource.
   * @return The copy beside the schema, <code>null</code> to read the resource as usual.
   */
  private static LSInput resolveDtdBesideSchema(String type, String namespaceURI, String publicId,
      String systemId, String baseURI) {
    if (XMLConstants.XML_DTD_NS_URI.equals(type) && systemId != null && baseURI != null
        && systemId.matches("https?:.*\\.dtd")) {
      try {
        URL copy = new URL(new URL(baseURI), systemId.substring(systemId.lastIndexOf('/') + 1));
        try (InputStream in = copy.openStream()) {
          return new DOMInputImpl(publicId, copy.toString(), baseURI);
        }
      } catch (IOException e) {
        // No copy beside the schema.
        logger.debug(e.getMessage(), e);
      }
    }
    return null;
  }

  /**
   * @param severity The severity.
   * @param e The parse problem.
   * @param fileName The scanned document, used when the problem has no system ID.
   * @return The problem, with its location.
   */
  private DocumentPositionedInfo toProblem(int severity, SAXParseException e, String fileName) {
    DocumentPositionedInfo info = new DocumentPositionedInfo(severity, e.getMessage(),
        e.getSystemId() != null ? e.getSystemId() : fileName, e.getLineNumber(), e.getColumnNumber());
    info.setEngineName(getEngineName());
    return info;
  }

  @Override
  protected String getEngineName() {
    return XERCES_NAME;
  }
}
