package ro.dalvetec.exml.options.documenttypes;

import javax.xml.transform.ErrorListener;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.ErrorReporterToListener;

/**
 * Bridge error reporter to {@link ErrorListener}.
 */
public class ErrorListenerBridge {
  /**
   * Saxon configuration class, allow another error listener.
   * @param configuration The configuration.
   * @param listener The listener.
   */
  public ErrorListenerBridge(final Configuration configuration, final ErrorListener listener) {
    // Every error reporter that Saxon creates from this configuration forwards to the same
    // listener. This object keeps no state once it is constructed.
    configuration.setErrorReporterFactory(config -> new ErrorReporterToListener(listener));
  }
}
