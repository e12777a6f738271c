package ro.dalvetec.doctype;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.listeners.EnvironmentListener;

/**
 * No-op tracer that logs with SLF4J. 
 */
public class DebugTracer implements EnvironmentListener {
  private static final Logger LOG = LoggerFactory.getLogger(DebugTracer.class.getName());
  /**
   * Created lazily by the first getInstance call.
   */
  private static DebugTracer instance;

  private DebugTracer() {}

  /**
   * @return the singleton instance of this class.
   */
  static public DebugTracer getInstance() {
    if (instance == null) {
      instance = new DebugTracer();
    }
    return instance;
  }

  /**
   * @return true if debug logging is enabled.
   */
  public static boolean isDebugLogging() {
    return LOG.isDebugEnabled();
  }

  public static void reset() {
  }

  @Override
  public void onEnvironmentChanged(String productID, String preferencesCommunity, String productName, boolean isEvaluation) {}

  public void flush() {}

  @Override
  public void onEnvironmentReady() {}

  @Override
  public void onEnvironmentClosed() {}

  /**
   * Message is logged using SLF4J debug.
   * @param message the logged message.
   */
  @Override
  public void onMessage(String message) {
    // The guard avoids filtering passwords and building the string when debug output would be
    // discarded.
    if(LOG.isDebugEnabled()) {
      LOG.debug("Called :" + URLUtil.filterPasswords(message));
    }
  }
}
