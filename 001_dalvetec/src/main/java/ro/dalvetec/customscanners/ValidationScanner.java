package ro.dalvetec.customscanners;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.contenttypes.ContentTypeChecker;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Validates a document with a custom validation engine: runs the engine's executable with the
 * arguments configured for the document's content type and turns what it prints on its output
 * and error streams into problems, through one message collector for each stream. The engine
 * reads the document from its file, so the problems are those of the saved content.
 */
public class ValidationScanner implements ErrorScanner {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ValidationScanner.class.getName());

  /** The engine settings. */
  protected final PluggableErrorScannerConfiguration config;
  /** The validated document. */
  protected final Descriptor descriptor;
  /** Collects what the engine prints on its output. */
  protected final MessageCollector outCollector;
  /** Collects what the engine prints on its error stream. */
  protected final MessageCollector errCollector;
  /** The schema to validate against, or <code>null</code>. */
  protected final SchemaDescriptor schema;

  /**
   * Constructor.
   *
   * @param config The engine settings.
   * @param descriptor The validated document.
   * @param outCollector Collects what the engine prints on its output.
   * @param errCollector Collects what the engine prints on its error stream.
   * @param schema The schema to validate against, or <code>null</code>.
   */
  public ValidationScanner(PluggableErrorScannerConfiguration config, Descriptor descriptor,
      MessageCollector outCollector, MessageCollector errCollector, SchemaDescriptor schema) {
    this.config = config;
    this.descriptor = descriptor;
    this.outCollector = outCollector;
    this.errCollector = errCollector;
    this.schema = schema;
  }

  /**
   * The current settings of an engine that the application configures itself.
   *
   * @param name The engine name.
   * @return The settings, or <code>null</code> when no such engine is preconfigured.
   */
  public static PluggableErrorScannerConfiguration getPreconfiguredConfiguration(String name) {
    for (PluggableErrorScannerConfiguration config : ErrorScannerDefaults.getDefaultConfigurations()) {
      if (config.checkIfPreconfigured() && config.getNativeName().equals(name)) {
        return config;
      }
    }
    return null;
  }

  /**
   * The engine proposed first for a content type: the first, in their order, of the engines that
   * validate it.
   *
   * @param contentType The content type.
   * @return The engine settings, or <code>null</code> when no engine validates the content type.
   */
  public static PluggableErrorScannerConfiguration findDefaultConfiguration(String contentType) {
    List<PluggableErrorScannerConfiguration> configurations =
        ScannerRegistry.getInstance().findConfigurations(contentType, true);
    return configurations != null && !configurations.isEmpty() ? configurations.get(0) : null;
  }

  /**
   * @return <code>true</code> when the file of the document holds what the editor holds, so the
   *     engine validates the current content.
   */
  public boolean isUpToDate() {
    File file = getFile(descriptor.getEditorLocation());
    if (file == null || !file.isFile()) {
      return false;
    }
    try (Reader reader = descriptor.createReader()) {
      String content = readAll(reader);
      String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
      return content.equals(saved);
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      return false;
    }
  }

  /**
   * Runs the engine on the file of the document.
   */
  @Override
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
    List<DocumentPositionedInfo> messages = new ArrayList<DocumentPositionedInfo>();
    outCollector.getMessages().clear();
    errCollector.getMessages().clear();
    String fileUrl = url != null ? url
        : descriptor.getEditorLocation() != null ? descriptor.getEditorLocation().toExternalForm() : null;
    try {
      runEngine(fileUrl);
    } catch (IOException e) {
      messages.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
          "Cannot run the validation engine " + config.getNativeName() + ": " + e.getMessage(), fileUrl));
    }
    messages.addAll(outCollector.getMessages());
    messages.addAll(errCollector.getMessages());
    ValidationResult result = new ValidationResult();
    result.setMessages(messages);
    return result;
  }

  /**
   * Runs the executable of the engine with the arguments for the document's content type and
   * reports each line it prints to the collector of its stream.
   *
   * @param fileUrl The URL of the validated file.
   * @throws IOException When the engine cannot run or does not validate the content type.
   */
  protected void runEngine(String fileUrl) throws IOException {
    String[] args = getArguments();
    List<String> command = new ArrayList<String>();
    command.add(EditorVariables.expandEditorVariablesAsFilePath(config.getExecutable(), fileUrl));
    for (String arg : args) {
      command.add(EditorVariables.expandEditorVariables(arg, fileUrl));
    }
    ProcessBuilder builder = new ProcessBuilder(command);
    File file = getFile(fileUrl != null ? new URL(fileUrl) : null);
    if (file != null && file.getParentFile() != null) {
      builder.directory(file.getParentFile());
    }
    configureEnvironment(builder.environment());
    Process process = builder.start();
    Thread errReader = new Thread(() -> readLines(process.getErrorStream(), errCollector),
        "Validation engine errors");
    errReader.start();
    readLines(process.getInputStream(), outCollector);
    try {
      process.waitFor();
      errReader.join();
    } catch (InterruptedException e) {
      process.destroy();
      Thread.currentThread().interrupt();
    }
  }

  /**
   * @return The arguments for the document's content type; an XML content type that has none of
   *     its own takes those of <code>text/xml</code>.
   * @throws IOException When the engine does not validate the content type.
   */
  protected String[] getArguments() throws IOException {
    String contentType = descriptor.getContentType();
    String[] args = config.getArgumentsForAssociatedCT(contentType);
    if (args == null && ContentTypeChecker.isXMLContentType(contentType, true)) {
      args = config.getArgumentsForAssociatedCT("text/xml");
    }
    if (args == null) {
      throw new IOException("Validation engine " + config.getNativeName()
          + " does not support the content type: " + contentType);
    }
    return args;
  }

  /**
   * Sets the environment variables the engine needs; none by default.
   *
   * @param environment The environment of the engine process.
   */
  protected void configureEnvironment(Map<String, String> environment) {
    // The generic engine runs in the application's environment.
  }

  /**
   * Reports each line of a stream to a collector.
   *
   * @param in The stream.
   * @param collector The collector.
   */
  private static void readLines(InputStream in, MessageCollector collector) {
    try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, Charset.defaultCharset()))) {
      String line;
      while ((line = lines.readLine()) != null) {
        if (!line.trim().isEmpty()) {
          collector.reportMessage(line);
        }
      }
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * @param reader A reader.
   * @return All it reads.
   * @throws IOException When it cannot be read.
   */
  private static String readAll(Reader reader) throws IOException {
    StringBuilder content = new StringBuilder();
    char[] buffer = new char[8192];
    int read;
    while ((read = reader.read(buffer)) != -1) {
      content.append(buffer, 0, read);
    }
    return content.toString();
  }

  /**
   * @param url A URL, may be <code>null</code>.
   * @return The local file, or <code>null</code> when it is not one.
   */
  private static File getFile(URL url) {
    return url != null && "file".equals(url.getProtocol()) ? URLUtil.getAbsoluteFileFromFileUrl(url) : null;
  }

  /**
   * The messages of a custom engine may be overridden by no other scanner.
   */
  @Override
  public boolean isIgnorable() {
    return false;
  }
}
