/*
 * Picks and caches the one FileChooser the application hands out, choosing between the native
 * chooser, the platform chooser and the Swing chooser. The choice depends on the
 * "prefer.native.file.chooser" option, a system property, the useDefaultChooser flag, the
 * platform, and whether the native chooser was closed too fast. The cached instance is dropped and
 * rebuilt when the option no longer matches preferNative, or when a preferred native chooser was
 * closed too fast. Building runs inside ClipboardUtil.invokeSynchronously, and the Runnable
 * assigns the static field directly.
 */
package ro.dalvetec.ui;

import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.chooser.platform.PlatformFileChooser;

/**
 * FileChooser Singleton responsible for the FileChooser instance in the system.
 *
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class FileChooserSingleton {

  /**
   * Logger class.
   */
  private static final Logger logger = LoggerFactory.getLogger(FileChooserSingleton.class.getName());

  /**
   * Cached chooser; null until the first request or until a preference change discards it.
   */
  private static FileChooser instance;

  /**
   * When <code>true</code>, the native and platform choosers are not tried.
   */
  public static boolean useDefaultChooser = false;

  /**
   * The native preference that was in force when the instance was built; each call compares it
   * with the current option.
   */
  private static boolean preferNative = true;

  /**
   * Obtain the implementation if the FileChooser used in the system.
   * @return a FileChooser
   */
  public static FileChooser getFileChooserInstance() {
    return getFileChooserInstance(true);
  }

  /**
   * With preConfigureInstance false, the instance comes back with whatever selection and filters
   * its last user left.
   */
  public static FileChooser getFileChooserInstance(final boolean preConfigureInstance) {
    // When SwingTasks says to avoid the native chooser, the option is ignored and treated as
    // false.
    boolean setPreferNativeTemp = SwingTasks.shouldAvoidNativeChooser() ? false : Options.getInstance()
        .getBooleanProperty("prefer.native.file.chooser");
    if (instance != null) {
      if (preferNative != setPreferNativeTemp) {
        instance = null;
      } else if (NativeFileChooser.wasClosedTooFast()) {
        if (preferNative) {
          // Force creating a new instance if the native
          // one was closed too fast.
          instance = null;
        }
      }
    }

    if (instance == null) {
      preferNative = setPreferNativeTemp;

      // A too-fast close also turns native off for this build. For example, with the option true,
      // a fast close sets preferNative to false and the Swing path is used.
      if (NativeFileChooser.wasClosedTooFast()) {
        preferNative = false;
      }

      ClipboardUtil.invokeSynchronously(new Runnable() {
        @Override
        public void run() {
          boolean forceAwtFileChooser =
              "true".equals(System.getProperty("com.valtevik.is.awt.file.chooser"));

          // Order of precedence: the forced AWT system property first, then the platform chooser
          // if it is available.
          if (!useDefaultChooser) {
            if (forceAwtFileChooser) {
              instance = new NativeFileChooser();
            } else if (preferNative && PlatformFileChooser.isAvailable()) {
              instance = new PlatformFileChooser();
            } else if (preferNative && PlatformFileChooser.shouldDisableNativePreference()) {
              PlatformFileChooser.notifyUnavailable();
              preferNative = false;
              // Must make changes also in the option
              Options.getInstance().setBooleanProperty("prefer.native.file.chooser", preferNative);
            }
          }

          if (instance == null) {
            if (PlatformDetector.isMacOS() && !useDefaultChooser) {
              if (preferNative) {
                instance = new NativeFileChooser();
              } else {
                instance = SwingFileChooser.getInstance();
                // A Swing chooser without a dialog cannot be shown, so the native AWT chooser is
                // used instead.
                if (((SwingFileChooser) instance).dialog == null) {
                  // Use AWT instead of the Swing chooser
                  instance = new NativeFileChooser();
                }
              }
            } else {
              final SwingFileChooser swingFileChooserInstance = SwingFileChooser.getInstance();

              instance = swingFileChooserInstance;
              if (swingFileChooserInstance.dialog == null) {
                // Fall back to the AWT chooser if the Swing chooser has no dialog.
                instance = new NativeFileChooser();
              }
            }
          }

          if (instance == null) {
            logger.error("Unexpected situation. The file chooser instance is null!");
          }
        }
      });
    }

    // Last fallback in case the Runnable did not assign an instance.
    if (instance == null) {
      logger.error("Totally unexpected, after the invoke synchronously ended, there should be an instance.");
      instance = new NativeFileChooser();
    }

    if (preConfigureInstance) {
      // Be sure to leave the file chooser in a known state.
      if (logger.isDebugEnabled()) {
        logger.debug("before setting selected file to null");
      }

      // These calls reset the shared instance on every call: no selection, multi-select on,
      // filters cleared, files only, all-files filter not preferred.
      instance.setSelectedFile(null);

      if (logger.isDebugEnabled()) {
        logger.debug("after setting selected file to null");
      }

      instance.setMultiSelectionEnabled(true);

      instance.resetChoosableFileFilters();

      if (logger.isDebugEnabled()) {
        logger.debug("before setting selected file to dummy");
      }

      instance.setFileSelectionMode(JFileChooser.FILES_ONLY);
      if (logger.isDebugEnabled()) {
        logger.debug("after setting file selection mode");
      }
      instance.setPreferAllFilesFilter(false);
    }

    return instance;
  }

  /**
   * The instance set here can still be discarded by the next call if the option differs from
   * preferNative.
   */
  public static void setInstanceTest(FileChooser fileChooser) {
    instance = fileChooser;
  }

}
