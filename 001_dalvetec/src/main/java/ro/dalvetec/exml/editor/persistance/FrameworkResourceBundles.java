package ro.dalvetec.exml.editor.persistance;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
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
   * The bundle of a framework's translations: the <code>translation*.xml</code> files in the
   * framework's folder and in its <code>i18n</code> folder, in the application's language.
   *
   * @param documentType The framework.
   * @return The bundle, or <code>null</code> when the framework has no folder.
   */
  static PluginResourceBundleImpl getBundle(DocumentTypePO documentType) {
    String storeLocation = documentType.getStoreLocation();
    File dir = storeLocation != null ? new File(storeLocation).getParentFile() : null;
    if (dir == null) {
      return null;
    }
    Locale locale = I18nSupport.getLocale();
    try {
      Properties translations = TranslationFileBundle.loadTranslations(
          locale != null ? locale.toString() : "",
          URLUtil.correct(new File(dir, "translation.xml")), URLUtil.correct(new File(dir, "i18n")));
      return new PluginResourceBundleImpl(translations);
    } catch (MalformedURLException e) {
      return null;
    }
  }
}
