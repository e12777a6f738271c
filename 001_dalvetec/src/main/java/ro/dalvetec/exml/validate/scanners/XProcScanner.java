package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.text.MessageFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.xml.transformer.xproc.XProcRegistry;
import ro.dalvetec.xml.transformer.xproc.XProcTransformer;

/**
 * The XProc scanner.
 */
@SuppressWarnings("serial")
public class XProcScanner extends BaseRelaxNGScanner {

  /**
   * LOGGER for logging.
   */
  private static final Logger LOG = 
      LoggerFactory.getLogger(XProcScanner.class.getName());

  /**
   * Name of the engine that will be use to validate the document.
   */
  private String engineName;

  /**
   * Create a XProc scanner that validates with the first XProc engine available.
   */
  public XProcScanner() {
    this(ro.dalvetec.xml.transformer.TransformerBuilder.getXProcTransformerTypes()[0]);
  }

  /**
   * Create a XProc scanner.
   * 
   * @param engineName
   *          The name of XProc engine.
   */
  public XProcScanner(String engineName) {
    this.engineName = engineName;
  }

  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#getCapabilities()
   */
  @Override
  protected long getCapabilities() {
    return 2 | 4 | 1;
  }

  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#getConnectMessage()
   */
  @Override
  protected String getConnectMessage() {
    // With engine name "E", the text is the localized message followed by " Engine: E.".
    return MessageFormat.format(
        ScenarioException.getString("Validator_tried_to_connect_to"),
        "XProc") + " Engine: " + engineName + ".";
  }
  
  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#getConnectDetails()
   */
  @Override
  protected String getConnectDetails() {
    // Same text as getConnectMessage.
    return MessageFormat.format(
          ScenarioException.getString("Validator_tried_to_connect_to"),
          "XProc") + " Engine: " + engineName + ".";
  }

  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#scan(java.lang.String,
   *      java.io.Reader, int, int)
   */
  @Override
  protected List<DocumentPositionedInfo> scan(
      String fileName, Reader document, int errorLevel, int continueAfterError) {
    ProgressMonitor.scanStarted(null, fileName, new String[] { fileName });
    List<DocumentPositionedInfo> xprocList = null;
    // Levels other than 0 and 2 are handled by the base scanner.
    if (errorLevel != 0 && errorLevel != 2) {
      xprocList = super.scan(
          fileName, document, 1, continueAfterError);
      if (LOG.isDebugEnabled()) {
        LOG.debug("The error list is:" + xprocList);
      }
      ProgressMonitor.scanFinished(xprocList != null ? xprocList.size() : 0);
    } else {
      // problemList is a field cleared on each scan. The returned list is that same field, so a
      // later scan empties a list a caller may still hold.
      problemList.clear();
      
      XProcTransformer transformer = XProcRegistry.getInstance().getTransformer(engineName);
      // An unknown engine name gives no transformer, so the scan returns null with no problems.
      if (transformer != null) {
        // Validate and collect errors
        transformer.setSystemId(fileName);
        // continueAfterError 0 maps to validate(true).
        xprocList = transformer.validate(continueAfterError == 0);
        if (xprocList != null && !xprocList.isEmpty()) {
          problemList.addAll(xprocList);
          if (LOG.isDebugEnabled()) {
            LOG.debug(String.valueOf(xprocList));
          }
        }
      }
      ProgressMonitor.scanFinished(problemList != null ? problemList.size() : 0);
      return problemList.size() == 0 ? null : problemList;
    }

    return xprocList;
  }

  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#getEngineName()
   */
  @Override
  protected String getEngineName() {
    return engineName;
  }
}
