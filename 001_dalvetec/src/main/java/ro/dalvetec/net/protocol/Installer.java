package ro.dalvetec.net.protocol;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installs the editor's URL protocol handlers in the JVM, once. A host that brings its own
 * handlers (the web author) inhibits the install.
 */
public final class Installer {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(Installer.class.getName());

  /** <code>true</code> once the handlers are installed. */
  private static boolean installed;
  /** <code>true</code> when the host installs the protocol handlers itself. */
  private static boolean inhibited;

  /**
   * Utility class.
   */
  private Installer() {
  }

  /**
   * Installs the protocol handlers, unless they are installed or the install is inhibited.
   */
  public static synchronized void installProtocols() {
    if (installed || inhibited) {
      return;
    }
    try {
      URL.setURLStreamHandlerFactory(new OxygenURLStreamHandlerFactory());
    } catch (Error e) {
      // The factory can be set only once per JVM: another one is in place.
      logger.debug(e.getMessage(), e);
    }
    installed = true;
  }

  /**
   * From now on the protocol handlers are not installed: the host brings its own.
   */
  public static synchronized void inhibitInstallProtocols() {
    inhibited = true;
  }

  /**
   * @return <code>true</code> when the host installs the protocol handlers, not the editor.
   */
  public static synchronized boolean isInstallFromExternalSourcesInhibited() {
    return inhibited;
  }
}
