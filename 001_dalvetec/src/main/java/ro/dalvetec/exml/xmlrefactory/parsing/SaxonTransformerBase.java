package ro.dalvetec.exml.xmlrefactory.parsing;

import java.util.Map;
import java.util.Properties;

import net.sf.saxon.Configuration;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.xmlrefactory.parsing.support.TransformOptions;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Base of the refactoring operations that run a script with Saxon on a document: keeps the
 * location of the script, the Saxon processor, the serialization properties of the result and
 * the progress tracker that can stop the run.
 */
public abstract class SaxonTransformerBase {
  /** The location of the script. */
  protected final String location;
  /** The options of the transformation. */
  protected final TransformOptions transformOptions;
  /** Tells whether the user stopped the run, may be <code>null</code>. */
  protected final ProgressTrackerInterface progressTracker;
  /** Reports the errors of XQuery scripts, may be <code>null</code>. */
  protected final XQueryErrorReporter errorReporter;
  /** The serialization properties of the result; the script's own output settings are added. */
  protected final Properties outputProperties = new Properties();
  /** The Saxon processor, made with {@link #createConfiguration()}. */
  protected final Processor processor;

  /**
   * Constructor.
   *
   * @param location The location of the script.
   * @param transformOptions The options of the transformation.
   * @param progressTracker Tells whether the user stopped the run, may be <code>null</code>.
   * @param errorReporter Reports the errors of XQuery scripts, may be <code>null</code>.
   */
  public SaxonTransformerBase(String location, TransformOptions transformOptions,
      ProgressTrackerInterface progressTracker, XQueryErrorReporter errorReporter) {
    this.location = location;
    this.transformOptions = transformOptions;
    this.progressTracker = progressTracker;
    this.errorReporter = errorReporter;
    this.processor = new Processor(createConfiguration());
  }

  /**
   * Constructor, for the scripts that report no errors of their own.
   *
   * @param location The location of the script.
   * @param transformOptions The options of the transformation.
   * @param progressTracker Tells whether the user stopped the run, may be <code>null</code>.
   */
  public SaxonTransformerBase(String location, TransformOptions transformOptions,
      ProgressTrackerInterface progressTracker) {
    this(location, transformOptions, progressTracker, null);
  }

  /**
   * @return The Saxon configuration of the processor; a plain one by default.
   */
  protected Configuration createConfiguration() {
    return new Configuration();
  }

  /**
   * Runs the script on a document.
   *
   * @param document The document.
   * @param propertiesNS The namespaces of the parameters, by prefix.
   * @param parameters The parameters of the script, or <code>null</code>.
   * @return The result.
   * @throws ErrorListException If the script reports errors.
   * @throws SaxonApiException If the script cannot run.
   */
  protected abstract XdmValue transform(XdmNode document, Map<String, String> propertiesNS,
      Map<QName, XdmValue> parameters) throws ErrorListException, SaxonApiException;

  /**
   * @return The serialization properties of the result.
   */
  public Properties getOutputProperties() {
    return outputProperties;
  }
}
