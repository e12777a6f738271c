package ro.dalvetec.exml.xmlrefactory.parsing;

import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.Source;

import net.sf.saxon.Configuration;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

import ro.dalvetec.basic.execution.ExecutionStopper;
import ro.dalvetec.basic.execution.StoppedByUserRuntimeException;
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
   * A Saxon configuration that also keeps the execution stopper of the run, set as the
   * <code>STOP_HANDLER</code> property, which Saxon itself does not know.
   */
  private static class StoppableConfiguration extends Configuration {
    /** The name of the stopper property. */
    private static final String STOP_HANDLER = "STOP_HANDLER";
    /** Tells whether the run must stop, may be <code>null</code>. */
    private ExecutionStopper stopper;

    /**
     * @see net.sf.saxon.Configuration#setConfigurationProperty(java.lang.String, java.lang.Object)
     */
    @Override
    public void setConfigurationProperty(String name, Object value) {
      if (STOP_HANDLER.equals(name)) {
        stopper = (ExecutionStopper) value;
      } else {
        super.setConfigurationProperty(name, value);
      }
    }
  }

  /**
   * @return The Saxon configuration of the processor; it takes an execution stopper as the
   * <code>STOP_HANDLER</code> property.
   */
  protected Configuration createConfiguration() {
    return new StoppableConfiguration();
  }

  /**
   * @throws StoppedByUserRuntimeException If the configuration's execution stopper tells to stop.
   */
  private void checkStopped() {
    Configuration configuration = processor.getUnderlyingConfiguration();
    if (configuration instanceof StoppableConfiguration) {
      ExecutionStopper stopper = ((StoppableConfiguration) configuration).stopper;
      if (stopper != null && stopper.mustStop()) {
        throw new StoppedByUserRuntimeException();
      }
    }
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

  /**
   * Runs the script on a parsed document.
   *
   * @param document The document.
   * @param parameters The parameters of the script, or <code>null</code>.
   * @return The result.
   * @throws ErrorListException If the script reports errors.
   * @throws SaxonApiException If the document cannot be read or the script cannot run.
   * @throws StoppedByUserRuntimeException If the user stopped the run.
   */
  public XdmValue transform(Source document, Map<QName, XdmValue> parameters)
      throws ErrorListException, SaxonApiException {
    checkStopped();
    XdmNode node = processor.newDocumentBuilder().build(document);
    checkStopped();
    return transform(node, null, parameters);
  }

  /**
   * Serializes a result with the serialization properties of the script.
   *
   * @param result The result of {@link #transform(Source, Map)}.
   * @return The serialized result, with no XML declaration.
   * @throws SaxonApiException If the result cannot be serialized.
   */
  public String serialize(XdmValue result) throws SaxonApiException {
    StringWriter writer = new StringWriter();
    Serializer serializer = processor.newSerializer(writer);
    for (String name : outputProperties.stringPropertyNames()) {
      serializer.setOutputProperty(QName.fromClarkName(name), outputProperties.getProperty(name));
    }
    serializer.setOutputProperty(Serializer.Property.OMIT_XML_DECLARATION, "yes");
    serializer.serializeXdmValue(result);
    return writer.toString();
  }
}
