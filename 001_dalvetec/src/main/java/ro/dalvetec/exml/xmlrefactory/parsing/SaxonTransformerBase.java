package ro.dalvetec.exml.xmlrefactory.parsing;

import ro.dalvetec.exml.xmlrefactory.parsing.support.TransformOptions;
import ro.dalvetec.io.ProgressTrackerInterface;

import java.util.Map;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;

/**
 * The saxon transformer base.
 */
public abstract class SaxonTransformerBase {
  /**
   * Create configuration.
   * @return The configuration.
   */
  protected net.sf.saxon.Configuration createConfiguration() {
    // W6 TODO
    return null;
  }

  /**
   * Transform.
   * @param xslt The xslt.
   * @param propertiesNS The properties ns.
   * @param fromCall The from call.
   * @return The transform.
   */
  protected abstract XdmValue transform(XdmNode xslt, Map<String, String> propertiesNS, Map<QName, XdmValue> fromCall) throws ErrorListException, SaxonApiException;
  /** The text. */
  private String text;
  /** The transform options. */
  private TransformOptions transformOptions;
  /** The progress tracker interface. */
  private ProgressTrackerInterface progressTrackerInterface;
  /** The x query error reporter. */
  private XQueryErrorReporter xQueryErrorReporter;

  /**
   * Constructor.
   * @param text The text.
   * @param transformOptions The transform options.
   * @param progressTrackerInterface The progress tracker interface.
   * @param xQueryErrorReporter The x query error reporter.
   */
  public SaxonTransformerBase(String text, TransformOptions transformOptions, ProgressTrackerInterface progressTrackerInterface, XQueryErrorReporter xQueryErrorReporter) {
    this.text = text;
    this.transformOptions = transformOptions;
    this.progressTrackerInterface = progressTrackerInterface;
    this.xQueryErrorReporter = xQueryErrorReporter;
  }

  /**
   * Constructor.
   * @param text The text.
   * @param transformOptions The transform options.
   * @param progressTrackerInterface The progress tracker interface.
   */
  public SaxonTransformerBase(String text, TransformOptions transformOptions, ProgressTrackerInterface progressTrackerInterface) {
    this.text = text;
    this.transformOptions = transformOptions;
    this.progressTrackerInterface = progressTrackerInterface;
  }
}
