package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.options.OptionsConfig;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.DefaultOptions;

/**
 * Utility class for storing / loading a {@link CheckCompletnessOptionsPO} peristent object to / from a file.
 */
public final class CompletenessOptionsStore {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(CompletenessOptionsStore.class.getName());

  /**
   * Translator - gets messages in the proper language.
   */
  private static final Translator TRANSLATOR = I18nSupport.getTranslator();

  /**
   * Private constructor to prevent instantiation.
   */
  private CompletenessOptionsStore() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Save the given check completeness options to the given file.
   * 
   * @param saveFile The file to store the results in. 
   * @param checkCompletnessOptionsPO The options to store.
   */
  public static void save(File saveFile, CheckCompletnessOptionsPO checkCompletnessOptionsPO) {
    // Correct the extension
    File saveFileWithExtension = URLUtil.correctFileExtension(saveFile, "xml");

    // Create a new options
    NotifyableMap options = new DefaultOptions(false, OptionsConfig.DEFAULT);

    // This key must match the one load reads; if either side changes it, files saved earlier load
    // as null.
    options.setObjectProperty("check.completeness.options", 
        checkCompletnessOptionsPO);

    OutputStream fos = null;
    try {
      // Store them
      fos = new BufferedOutputStream(new FileOutputStream(saveFileWithExtension));
      // Write failures are shown to the user, not thrown, so callers cannot tell whether anything
      // was written.
      options.store(fos);
    } catch (IOException ioe) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(ioe.getMessage(), ioe);
      }
      ApplicationContext.getInstance().showErrorMessage(ioe.getMessage(), 
          TRANSLATOR.getString("Error"));
    } finally {
      // fos stays null when the file could not be opened, so only a created stream is closed; an
      // error while closing is only logged.
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException ioe) {
          if (LOG.isDebugEnabled()) {
            LOG.debug(ioe.getMessage(), ioe);
          }
        }
      }
    }
  }

  /**
   * Load check completeness options from the given file.
   * 
   * @param saveFile The file to load the options from. 
   * 
   * @return The configured object or <code>null</code> in case of invalid documents, or null if this object is not
   * present in this file.
   */
  public static CheckCompletnessOptionsPO load(File saveFile) {
    try {
      DefaultOptions options = new DefaultOptions(false, OptionsConfig.DEFAULT);
      options.load(new BufferedInputStream(new FileInputStream(saveFile)));
      // A missing key gives null; a value of another type throws ClassCastException, which is not
      // caught here.
      return (CheckCompletnessOptionsPO) options.getObjectProperty("check.completeness.options");
    } catch (IOException ioe) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(ioe.getMessage(), ioe);
      }
      // Read errors are shown to the user and reach the caller only as a null result.
      ApplicationContext.getInstance().showErrorMessage(ioe.getMessage(), TRANSLATOR.getString("Error"));
    }
    return null;
  }
}
