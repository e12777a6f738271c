package ro.dalvetec.customscanners;

import java.io.IOException;
import java.net.URL;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Location;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.SchemaManager;
import net.sf.saxon.s9api.SchemaValidator;
import net.sf.saxon.s9api.XsltCompiler;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The Saxon-EE validation engine. Configured with an executable, it runs like any custom engine;
 * otherwise Saxon runs inside the application: an XSLT stylesheet is compiled, any other document
 * is validated against its XML Schema, which needs the schema-aware edition of Saxon.
 */
public class SaxonScanner extends ValidationScanner {

  /**
   * Constructor.
   *
   * @param config The engine settings.
   * @param descriptor The validated document.
   * @param schema The XML Schema to validate against, or <code>null</code>.
   */
  public SaxonScanner(PluggableErrorScannerConfiguration config, Descriptor descriptor,
      SchemaDescriptor schema) {
    super(config, descriptor, new MessageCollector(), new MessageCollector(), schema);
  }

  @Override
  protected void runEngine(String fileUrl) throws IOException {
    if (config.getExecutable() != null) {
      super.runEngine(fileUrl);
      return;
    }
    getArguments();
    Processor processor = new Processor(true);
    try {
      if ("text/xsl".equals(descriptor.getContentType())) {
        XsltCompiler compiler = processor.newXsltCompiler();
        compiler.setErrorReporter(error -> {
          Location location = error.getLocation();
          report(!error.isWarning(), error.getMessage(),
              location != null ? location.getSystemId() : fileUrl,
              location != null ? location.getLineNumber() : -1,
              location != null ? location.getColumnNumber() : -1);
        });
        compiler.compile(new StreamSource(fileUrl));
      } else {
        SchemaManager schemaManager = processor.getSchemaManager();
        if (schemaManager == null) {
          throw new IOException("XML Schema validation needs the schema-aware edition of Saxon.");
        }
        ErrorListener listener = new ErrorListener() {
          @Override
          public void warning(TransformerException e) {
            report(false, e, fileUrl);
          }

          @Override
          public void error(TransformerException e) {
            report(true, e, fileUrl);
          }

          @Override
          public void fatalError(TransformerException e) {
            report(true, e, fileUrl);
          }
        };
        schemaManager.setErrorListener(listener);
        if (schema != null && schema.locations != null) {
          for (URL location : schema.locations) {
            schemaManager.load(new StreamSource(location.toExternalForm()));
          }
        }
        SchemaValidator validator = schemaManager.newSchemaValidator();
        validator.setErrorListener(listener);
        validator.validate(new StreamSource(fileUrl));
      }
    } catch (SaxonApiException e) {
      // The problems were reported one by one; the exception only says that there were some.
      if (errCollector.getMessages().isEmpty()) {
        report(true, e.getMessage(), fileUrl, -1, -1);
      }
    }
  }

  /**
   * Reports a problem that Saxon found.
   *
   * @param error <code>true</code> for an error, <code>false</code> for a warning.
   * @param e The problem.
   * @param fileUrl The validated file.
   */
  private void report(boolean error, TransformerException e, String fileUrl) {
    SourceLocator locator = e.getLocator();
    report(error, e.getMessage(), locator != null && locator.getSystemId() != null ? locator.getSystemId() : fileUrl,
        locator != null ? locator.getLineNumber() : -1, locator != null ? locator.getColumnNumber() : -1);
  }

  /**
   * Reports a problem to the error collector.
   *
   * @param error <code>true</code> for an error, <code>false</code> for a warning.
   * @param message The message.
   * @param systemId Where it is.
   * @param line The line, -1 when not known.
   * @param column The column, -1 when not known.
   */
  private void report(boolean error, String message, String systemId, int line, int column) {
    errCollector.addMessage(new DocumentPositionedInfo(
        error ? DocumentPositionedInfo.SEVERITY_ERROR : DocumentPositionedInfo.SEVERITY_WARN,
        message, systemId, line, column));
  }
}
