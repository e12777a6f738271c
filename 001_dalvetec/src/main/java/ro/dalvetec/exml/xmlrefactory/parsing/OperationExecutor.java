package ro.dalvetec.exml.xmlrefactory.parsing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmValue;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.command.ParameterValueStore;
import ro.dalvetec.exml.xmlrefactory.command.XRParameterType;
import ro.dalvetec.exml.xmlrefactory.command.XROperationScript;
import ro.dalvetec.exml.xmlrefactory.command.XROperationScriptImpl;
import ro.dalvetec.exml.xmlrefactory.parsing.errors.ErrorCollector;
import ro.dalvetec.exml.xmlrefactory.xslt.XsltTransformer;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Runs an XML refactoring operation on one document: the document is read as the refactoring
 * reads it (the text before the root kept aside, entity references kept as text), the operation's
 * XSLT script is applied with the operation's parameters, and when the result differs from the
 * document, it is written back in the document's encoding, after the kept header, and the
 * document is marked as modified on the error collector.
 */
public class OperationExecutor {
  /** The escaped form of '&amp;' that the refactoring reader gives the parser. */
  private static final String ESCAPED_AMP = "&amp;";

  /**
   * Runs the operation on a document.
   * @param systemId The URL of the document.
   * @param reader Reads the document; <code>null</code> to open the URL.
   * @param operation The operation.
   * @param parameterValueStore The values of the parameters; only the operation's own are used.
   * @param progressTracker Tells whether the user stopped the run, may be <code>null</code>.
   * @param errorCollector Is told which documents were modified.
   * @param xQueryErrorReporter Reports the errors of the script.
   * @return <code>true</code> if the document was modified.
   * @throws ErrorListException If the script reports errors or cannot run.
   * @throws IOException If the document cannot be read or written.
   */
  public static boolean execute(String systemId, Reader reader, IXMLRefactoryOperation operation,
      ParameterValueStore parameterValueStore, ProgressTrackerInterface progressTracker,
      ErrorCollector errorCollector, XQueryErrorReporter xQueryErrorReporter)
      throws ErrorListException, IOException {
    XROperationScript script = operation.getOperationScript();
    if (script.getType() != XROperationScript.XROperationScriptType.XSLT
        || !(script instanceof XROperationScriptImpl)) {
      xQueryErrorReporter.handleException(new UnsupportedOperationException(
          "The XQuery Update script of the \"" + operation.getID() + "\" operation cannot be run by this Saxon edition."));
      return false;
    }
    String original = null;
    if (reader != null) {
      original = readAll(reader);
      reader = new StringReader(original);
    }
    XmlSourceBuilder sourceBuilder = new XmlSourceBuilder(progressTracker);
    SAXSource source = sourceBuilder.createSource(systemId, reader);
    DocumentHeader header = sourceBuilder.getDocumentHeader();

    XsltTransformer transformer = new XsltTransformer(((XROperationScriptImpl) script).getLocation(),
        null, progressTracker, xQueryErrorReporter);
    String content;
    try {
      XdmValue result = transformer.transform(source, toStylesheetParameters(operation, parameterValueStore));
      content = transformer.serialize(result);
    } catch (SaxonApiException e) {
      xQueryErrorReporter.handleSaxonError(e);
      return false;
    } catch (RuntimeException e) {
      xQueryErrorReporter.handleRuntimeError(e);
      return false;
    }
    // The parser saw every '&' escaped, so entity and character references are back as written.
    content = header.getHeader() + content.replace(ESCAPED_AMP, "&");
    String separator = header.getLineSeparator();
    if (separator != null && !"\n".equals(separator)) {
      content = content.replace("\r\n", "\n").replace("\n", separator);
    }
    copySecondaryOutputs(transformer.getOutputFiles(), systemId);
    boolean modified = !content.equals(original);
    if (modified) {
      write(systemId, content, header);
      errorCollector.addFile(systemId);
    }
    return modified;
  }

  /**
   * @param operation The operation.
   * @param values The values of the parameters.
   * @return The values of the operation's parameters, as stylesheet parameters.
   */
  private static Map<QName, XdmValue> toStylesheetParameters(IXMLRefactoryOperation operation,
      ParameterValueStore values) {
    Map<QName, XdmValue> parameters = new HashMap<>();
    if (values != null) {
      for (String name : values.getNames()) {
        Object value = values.getValue(name);
        if (value != null && operation.getParameter(name) != null) {
          // Boolean parameters may be stored as their text (the command line gives "true").
          boolean isBoolean = value instanceof Boolean || values.getType(name) == XRParameterType.BOOLEAN;
          parameters.put(new QName(name), isBoolean
              ? new XdmAtomicValue(Boolean.parseBoolean(value.toString())) : new XdmAtomicValue(value.toString()));
        }
      }
    }
    return parameters;
  }

  /**
   * Writes the documents of the script's xsl:result-document instructions where they point,
   * relative to the document.
   * @param outputFiles The temporary files, by reference; may be <code>null</code>.
   * @param systemId The URL of the document.
   * @throws IOException If a document cannot be written.
   */
  private static void copySecondaryOutputs(Map<String, File> outputFiles, String systemId) throws IOException {
    if (outputFiles != null) {
      for (Map.Entry<String, File> output : outputFiles.entrySet()) {
        File target = URLUtil.getAbsoluteFileFromFileUrl(new URL(new URL(systemId), output.getKey()));
        if (target != null) {
          Files.copy(output.getValue().toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  /**
   * Writes the new content of a local document, with its BOM and in its encoding.
   * @param systemId The URL of the document.
   * @param content The new content.
   * @param header The header of the document.
   * @throws IOException If the document is not local or cannot be written.
   */
  private static void write(String systemId, String content, DocumentHeader header) throws IOException {
    File file = URLUtil.getAbsoluteFileFromFileUrl(new URL(systemId));
    if (file == null) {
      throw new IOException("Only local documents can be modified: " + systemId);
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    if (header.getBomBytes() != null) {
      for (Byte b : header.getBomBytes()) {
        bytes.write(b);
      }
    }
    String encoding = header.getEncoding() != null ? header.getEncoding() : "UTF-8";
    try (Writer writer = new OutputStreamWriter(bytes, encoding)) {
      writer.write(content);
    }
    Files.write(file.toPath(), bytes.toByteArray());
  }

  /**
   * @param reader A reader, closed at the end.
   * @return All its text.
   * @throws IOException If it cannot be read.
   */
  private static String readAll(Reader reader) throws IOException {
    StringBuilder text = new StringBuilder();
    try (Reader in = reader) {
      char[] buffer = new char[8192];
      int read;
      while ((read = in.read(buffer)) != -1) {
        text.append(buffer, 0, read);
      }
    }
    return text.toString();
  }
}
