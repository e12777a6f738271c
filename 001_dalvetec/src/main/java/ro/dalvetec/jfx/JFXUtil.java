package ro.dalvetec.jfx;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs code on the JavaFX application thread, reached by reflection so that the editor runs
 * without JavaFX.
 */
public final class JFXUtil {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(JFXUtil.class.getName());

  /**
   * Utility class.
   */
  private JFXUtil() {
  }

  /**
   * Starts the JavaFX platform, if it is available, so the first component opens quickly.
   */
  public static void preloadJavaFx() {
    if (JavaFXPlatformStatusProvider.getJFXPlatformStatus().isAvailable()) {
      try {
        Class.forName("javafx.embed.swing.JFXPanel").getConstructor().newInstance();
      } catch (ReflectiveOperationException | LinkageError e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }

  /**
   * @param runnable Code to run later on the JavaFX thread (now, on this thread, without JavaFX).
   */
  public static void runLater(Runnable runnable) {
    if (!callPlatform("runLater", runnable)) {
      runnable.run();
    }
  }

  /**
   * @param runnable Code to run on the JavaFX thread: now if this is that thread, else later.
   */
  public static void runNowOrLater(Runnable runnable) {
    Boolean onFxThread = isFxApplicationThread();
    if (onFxThread == null || onFxThread.booleanValue()) {
      runnable.run();
    } else {
      runLater(runnable);
    }
  }

  /**
   * @return <code>true</code> on the JavaFX thread, <code>null</code> without JavaFX.
   */
  private static Boolean isFxApplicationThread() {
    if (!JavaFXPlatformStatusProvider.getJFXPlatformStatus().isAvailable()) {
      return null;
    }
    try {
      Method m = Class.forName("javafx.application.Platform").getMethod("isFxApplicationThread");
      return (Boolean) m.invoke(null);
    } catch (ReflectiveOperationException | LinkageError e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @param method A static method of the JavaFX platform that takes a runnable.
   * @param runnable The runnable.
   * @return <code>true</code> if the method was called.
   */
  private static boolean callPlatform(String method, Runnable runnable) {
    if (!JavaFXPlatformStatusProvider.getJFXPlatformStatus().isAvailable()) {
      return false;
    }
    try {
      Class.forName("javafx.application.Platform").getMethod(method, Runnable.class).invoke(null, runnable);
      return true;
    } catch (ReflectiveOperationException | LinkageError e) {
      logger.debug(e.getMessage(), e);
      return false;
    }
  }
}
