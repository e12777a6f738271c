package ro.dalvetec.exml.editor.persistance;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Properties;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.PluginResourceBundleImpl;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.TranslationFileBundle;

/**
 * The framework resource bundles.
 */
public interface FrameworkResourceBundles {

  /**
   * A framework read from a file.
   */
  interface StoredFramework {
    /**
     * @return The framework file, or <code>null</code>.
     */
    String getStoreLocation();
  }

  /**
   * Gets the resource bundle of a framework: the translations, in the language of the user
   * interface, from the "i18n" folder beside the framework file.
   *
   * @param documentType The framework.
   *
   * @return The bundle, or <code>null</code> when the framework has no "i18n" folder.
   */
  public static PluginResourceBundleImpl getBundle(StoredFramework documentType) {
    String storeLocation = documentType.getStoreLocation();
    if (storeLocation == null) {
      return null;
    }
    File i18nFolder = new File(new File(storeLocation).getParentFile(), "i18n");
    if (!i18nFolder.isDirectory()) {
      return null;
    }
    try {
      Properties translations = TranslationFileBundle.loadTranslations(
          I18nSupport.getLocaleName(), URLUtil.correct(i18nFolder));
      return new PluginResourceBundleImpl(translations);
    } catch (MalformedURLException e) {
      return null;
    }
  }
}
