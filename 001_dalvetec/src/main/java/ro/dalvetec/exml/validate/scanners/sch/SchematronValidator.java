package ro.dalvetec.exml.validate.scanners.sch;

import ro.dalvetec.exml.validate.ErrorScanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.xml.transformer.TransformerConstants;

/**
 * Validates documents against an ISO Schematron schema: the schema is compiled to XSLT with
 * SchXslt, run with Saxon, and each failed assertion or successful report of the SVRL result
 * becomes a problem placed on the node it is about.
 */
public class SchematronValidator implements ErrorScanner {
  /** The SVRL namespace. */
  private static final String SVRL = "http://purl.oclc.org/dsdl/svrl";
  /** The Saxon processor that runs the schemas and locates the problems. */
  private static final Processor PROCESSOR = new Processor(false);
  /** The compiled schema, <code>null</code> until the first validation. */
  private Templates compiledSchema;
  /** The schema. */
  private final InputSource schema;
  /** The phase to validate, <code>null</code> or empty for the default phase of the schema. */
  private String phase;

  /**
   * Creates a validator of the default phase of a schema.
   *
   * @param schema The schema.
   * @param notPreferred <code>true</code> when the schema is not the one the caller prefers (the
   *          scanner factory passes the negation of its preferSchema); not used, the schema is
   *          validated all the same.
   * @param reserved Set by no caller (all pass <code>false</code>); not used.
   * @param extensions Not used: the schema runs with the functions of Saxon (the extension JARs of
   *          a document type, or the root elements an HTML scanner targets).
   */
  public SchematronValidator(InputSource schema, boolean notPreferred, boolean reserved,
      String[] extensions) {
    this.schema = schema;
  }

  /**
   * Creates a validator of a phase of a schema.
   *
   * @param schema The schema.
   * @param phase The phase, <code>null</code> for the default phase of the schema.
   * @param extensions Not used: the schema runs with the functions of Saxon (the extension JARs of
   *          a document type, or the root elements an HTML scanner targets).
   */
  public SchematronValidator(InputSource schema, String phase, String[] extensions) {
    this.schema = schema;
    this.phase = phase;
  }

  /**
   * Makes a problem of a transformation error, placed where the error says.
   *
   * @param e The error.
   * @param documentSystemId The document, where the error does not say where it is.
   * @param severity The severity of the problem.
   * @return The problem.
   */
  public static DocumentPositionedInfo createProblem(TransformerException e, String documentSystemId, int severity) {
    javax.xml.transform.SourceLocator locator = e.getLocator();
    String systemId = locator != null && locator.getSystemId() != null ? locator.getSystemId() : documentSystemId;
    DocumentPositionedInfo problem = locator != null && locator.getLineNumber() > 0
        ? new DocumentPositionedInfo(severity, e.getMessage(), systemId, locator.getLineNumber(),
            Math.max(locator.getColumnNumber(), 1))
        : new DocumentPositionedInfo(severity, e.getMessage(), systemId);
    problem.setEngineName(ISO_SCHEMATRON_NAME);
    return problem;
  }

  /**
   * Compiles the schema, if not done yet, before a validation. A schema that does not compile is
   * reported by the validation.
   */
  public void initialize() {
    if (compiledSchema == null) {
      try {
        compiledSchema = compileSchema();
      } catch (TransformerException | IOException | SAXException | ParserConfigurationException e) {
        compiledSchema = null;
      }
    }
  }

  /**
   * Validates a document read by the reader of a SAX source, so the events of that reader also
   * run during the validation.
   * @param src The document.
   * @param splitLevel Not used: the whole document is validated.
   * @param serialNumber Not used.
   * @return The problems found.
   */
  public List<DocumentPositionedInfo> validateSource(SAXSource src, int splitLevel, int serialNumber) {
    return validate(src, splitLevel, serialNumber);
  }

  /**
   * @return The name of the XSLT processor the schema runs with (Saxon-HE).
   */
  public String getTransformerName() {
    return TransformerConstants.SAXON_HE;
  }

  /**
   * Prepares the Schematron support before the first validation. The shared Saxon processor is
   * created with the class and each schema is compiled on its first validation, so nothing more
   * is set up here.
   * @param context Not used.
   */
  public static void initialize(Object context) {
    // Nothing to set up: see above.
  }

  /**
   * Validates a document.
   *
   * @param source The document.
   * @param splitLevel Not used: the whole document is validated.
   * @param serialNumber Not used.
   * @return The problems found: the failed assertions and successful reports, or why the schema
   *         or the document could not be read.
   */
  public List<DocumentPositionedInfo> validate(SAXSource source, int splitLevel, int serialNumber) {
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    InputSource input = source.getInputSource();
    String systemId = input != null && input.getSystemId() != null ? input.getSystemId() : source.getSystemId();
    try {
      if (compiledSchema == null) {
        compiledSchema = compileSchema();
      }
      DocumentBuilder builder = PROCESSOR.newDocumentBuilder();
      builder.setLineNumbering(true);
      XdmNode document = builder.build(source.getXMLReader() != null ? source : documentSource(input, systemId));
      Transformer transformer = compiledSchema.newTransformer();
      DOMResult svrl = new DOMResult();
      transformer.transform(document.asSource(), svrl);
      collectProblems(svrl.getNode(), document, systemId, problems);
    } catch (TransformerException e) {
      problems.add(createProblem(e, systemId, DocumentPositionedInfo.SEVERITY_FATAL));
    } catch (SaxonApiException | IOException | SAXException | ParserConfigurationException e) {
      DocumentPositionedInfo problem = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId);
      problem.setEngineName(ISO_SCHEMATRON_NAME);
      problems.add(problem);
    }
    return problems;
  }

  /**
   * Checks that the schema compiles.
   *
   * @param systemId The system ID of the schema, for the problems.
   * @return The problems of the schema, empty if it compiles.
   */
  List<DocumentPositionedInfo> checkSchema(String systemId) {
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    try {
      compiledSchema = compileSchema();
    } catch (TransformerException e) {
      problems.add(createProblem(e, systemId, DocumentPositionedInfo.SEVERITY_ERROR));
    } catch (IOException | SAXException | ParserConfigurationException e) {
      DocumentPositionedInfo problem = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId);
      problem.setEngineName(ISO_SCHEMATRON_NAME);
      problems.add(problem);
    }
    return problems;
  }

  /**
   * @param input The document.
   * @param systemId Its system ID.
   * @return A source of its content.
   * @throws IOException If it cannot be read.
   */
  private static Source documentSource(InputSource input, String systemId) throws IOException {
    if (input != null && input.getCharacterStream() != null) {
      StringBuilder text = new StringBuilder();
      char[] buffer = new char[8192];
      int read;
      while ((read = input.getCharacterStream().read(buffer)) != -1) {
        text.append(buffer, 0, read);
      }
      return new StreamSource(new StringReader(text.toString()), systemId);
    }
    if (input != null && input.getByteStream() != null) {
      return new StreamSource(input.getByteStream(), systemId);
    }
    return new StreamSource(systemId);
  }

  /**
   * Compiles the schema to a validation stylesheet with the SchXslt steps of its query binding:
   * XSLT 2.0 for "xslt2" and "xslt3", XSLT 1.0 otherwise.
   *
   * @return The validation stylesheet.
   * @throws TransformerException If the schema cannot be compiled.
   * @throws IOException If the schema cannot be read.
   * @throws SAXException If the schema is not well-formed.
   * @throws ParserConfigurationException If no parser can be created.
   */
  private Templates compileSchema() throws TransformerException, IOException, SAXException, ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document schemaDocument = factory.newDocumentBuilder().parse(schema);
    String queryBinding = schemaDocument.getDocumentElement().getAttribute("queryBinding").toLowerCase(Locale.ROOT);
    String version = "xslt2".equals(queryBinding) || "xslt3".equals(queryBinding) ? "2.0" : "1.0";
    TransformerFactory transformerFactory = new net.sf.saxon.TransformerFactoryImpl(PROCESSOR.getUnderlyingConfiguration());
    Source current = new DOMSource(schemaDocument, schema.getSystemId());
    String[] steps = {"include.xsl", "expand.xsl", "compile-for-svrl.xsl"};
    for (String step : steps) {
      URL stylesheet = SchematronValidator.class.getResource("/xslt/" + version + "/" + step);
      if (stylesheet == null) {
        throw new TransformerException("The Schematron compiler is not available: " + step);
      }
      Transformer transformer;
      try (InputStream in = stylesheet.openStream()) {
        transformer = transformerFactory.newTransformer(new StreamSource(in, stylesheet.toExternalForm()));
      }
      if (phase != null && !phase.isEmpty()) {
        transformer.setParameter("phase", phase);
      }
      DOMResult result = new DOMResult();
      transformer.transform(current, result);
      current = new DOMSource(result.getNode(), schema.getSystemId());
    }
    List<TransformerException> errors = new ArrayList<>();
    transformerFactory.setErrorListener(new javax.xml.transform.ErrorListener() {
      @Override
      public void warning(TransformerException exception) {
        // Warnings do not stop the compilation.
      }

      @Override
      public void error(TransformerException exception) {
        errors.add(exception);
      }

      @Override
      public void fatalError(TransformerException exception) {
        errors.add(exception);
      }
    });
    try {
      return transformerFactory.newTemplates(current);
    } catch (TransformerException e) {
      // The first error reported during the compilation says more than the summary.
      throw errors.isEmpty() ? e : errors.get(0);
    }
  }

  /**
   * Turns the failed assertions and successful reports of an SVRL report into problems.
   *
   * @param svrl The report.
   * @param document The validated document, to locate the nodes the problems are about.
   * @param systemId The system ID of the document.
   * @param problems Gets the problems.
   */
  private static void collectProblems(Node svrl, XdmNode document, String systemId,
      List<DocumentPositionedInfo> problems) {
    for (String name : new String[] {"failed-assert", "successful-report"}) {
      NodeList results = svrl instanceof Document
          ? ((Document) svrl).getElementsByTagNameNS(SVRL, name)
          : ((Element) svrl).getElementsByTagNameNS(SVRL, name);
      for (int i = 0; i < results.getLength(); i++) {
        Element result = (Element) results.item(i);
        NodeList texts = result.getElementsByTagNameNS(SVRL, "text");
        String message = texts.getLength() > 0
            ? texts.item(0).getTextContent().trim().replaceAll("\\s+", " ") : result.getAttribute("test");
        int line = -1;
        int column = -1;
        try {
          XdmItem node = PROCESSOR.newXPathCompiler().evaluateSingle(result.getAttribute("location"), document);
          if (node instanceof XdmNode) {
            line = ((XdmNode) node).getLineNumber();
            column = ((XdmNode) node).getColumnNumber();
          }
        } catch (SaxonApiException | RuntimeException e) {
          // The problem stays on the whole document.
        }
        DocumentPositionedInfo problem = line > 0
            ? new DocumentPositionedInfo(severity(result.getAttribute("role")), message, systemId, line, Math.max(column, 1))
            : new DocumentPositionedInfo(severity(result.getAttribute("role")), message, systemId);
        problem.setEngineName(ISO_SCHEMATRON_NAME);
        problems.add(problem);
      }
    }
  }

  /**
   * @param role The role of an assertion or report.
   * @return The severity it gives: warning, information, fatal error, or else error.
   */
  private static int severity(String role) {
    switch (role == null ? "" : role.toLowerCase(Locale.ROOT)) {
      case "warn":
      case "warning":
        return DocumentPositionedInfo.SEVERITY_WARN;
      case "info":
      case "information":
        return DocumentPositionedInfo.SEVERITY_INFO;
      case "fatal":
        return DocumentPositionedInfo.SEVERITY_FATAL;
      default:
        return DocumentPositionedInfo.SEVERITY_ERROR;
    }
  }

  /**
   * Validates a document against the schema.
   *
   * @param url The system ID of the document.
   * @param reader The content of the document.
   * @param startOffset Not used: the whole document is validated.
   * @param endOffset Not used: the whole document is validated.
   * @return The problems found.
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    InputSource input = new InputSource(reader);
    input.setSystemId(url);
    ValidationResult result = new ValidationResult();
    result.setMessages(validate(new SAXSource(input), 0, 0));
    return result;
  }

  /**
   * Sets the phase to validate.
   *
   * @param phase The phase, <code>null</code> for the default phase of the schema.
   */
  public void setPhase(String phase) {
    this.phase = phase;
  }

  /**
   * @return <code>false</code>: the problems of the schema are not overridden by other scanners.
   */
  @Override
  public boolean isIgnorable() {
    return false;
  }
}
