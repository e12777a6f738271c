package ro.dalvetec.i18n;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.statics.StaticComponentsRegistry;
import ro.dalvetec.registry.ServiceKeys;

/**
 * Gives the translator of the application's messages and the locale of the user interface.
 * <p>
 * The messages of the default language come from the <code>translation*.xml</code> files of the
 * <code>i18n</code> folders on the class path (those the registered {@link UrlFilter} accepts). A key
 * with no translation is shown as its words: <code>Open_file</code> gives "Open file".
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public final class I18nSupport extends LazyResourceBundle {
  private static final Logger logger = LoggerFactory.getLogger(I18nSupport.class.getName());

  /**
   * The default language of the user interface.
   */
  public static final String DEFAULT_LANGUAGE = "en-US";

  /**
   * The translator, loaded on first use.
   */
  private static final I18nSupport instance = new I18nSupport();

  /**
   * @see ro.dalvetec.i18n.LazyResourceBundle#createBundle()
   */
  @Override
  public MultiLanguageResourceBundle createBundle() {
    if (StaticComponentsRegistry.get(ServiceKeys.SUPPORTED_LANGUAGES) == null) {
      StaticComponentsRegistry.register(ServiceKeys.SUPPORTED_LANGUAGES, Collections.singletonList(DEFAULT_LANGUAGE));
    }
    MultiLanguageResourceBundle bundle = new MultiLanguageResourceBundle(DEFAULT_LANGUAGE,
        new DefaultLanguageBundle(DEFAULT_LANGUAGE, getTranslationLocations()));
    if (StaticComponentsRegistry.get(ServiceKeys.MESSAGE_BUNDLE_LOCALE_PROVIDER) == null) {
      StaticComponentsRegistry.register(ServiceKeys.MESSAGE_BUNDLE_LOCALE_PROVIDER, bundle);
    }
    return bundle;
  }

  /**
   * The translations of the default language, with the words of the key for a missing one.
   */
  private static class DefaultLanguageBundle extends TranslationFileBundle {
    /**
     * Constructor.
     *
     * @param lang The language.
     * @param locations The i18n folders.
     */
    DefaultLanguageBundle(String lang, URL[] locations) {
      super(lang, locations);
    }

    @Override
    public String getString(String key) {
      return key == null || hasKey(key) ? super.getString(key) : key.replace('_', ' ');
    }

    @Override
    public boolean isWarnOnMissing() {
      return false;
    }
  }

  /**
   * No instances.
   */
  private I18nSupport() {
  }

  /**
   * @return The translator of the application's messages.
   */
  public static I18nSupport getTranslator() {
    return instance;
  }

  /**
   * @return The translator of the application's messages.
   */
  public static I18nSupport getInstance() {
    return instance;
  }

  /**
   * @return The locale of the user interface.
   */
  public static Locale getLocale() {
    instance.ensureInitialized();
    Object provider = StaticComponentsRegistry.get(ServiceKeys.MESSAGE_BUNDLE_LOCALE_PROVIDER);
    Locale locale = provider instanceof LocaleProvider ? ((LocaleProvider) provider).getLocale() : null;
    return locale == null ? Locale.US : locale;
  }

  /**
   * @return The name of the locale of the user interface, as <code>en_US</code>.
   */
  public static String getLocaleName() {
    return getLocale().toString();
  }

  /**
   * Sets the filter of the locations from which translation files are loaded. Applies to the
   * translations loaded afterwards.
   *
   * @param filter The filter.
   */
  public static void addUrlFilter(UrlFilter filter) {
    StaticComponentsRegistry.register(ServiceKeys.MESSAGE_BUNDLE_RESOURCES_FILTER, filter);
  }

  /**
   * @return The <code>i18n</code> folders of the class path that the registered filter accepts.
   */
  private static URL[] getTranslationLocations() {
    List<URL> locations = new ArrayList<>();
    Object filter = StaticComponentsRegistry.get(ServiceKeys.MESSAGE_BUNDLE_RESOURCES_FILTER);
    try {
      Enumeration<URL> found = I18nSupport.class.getClassLoader().getResources("i18n");
      while (found.hasMoreElements()) {
        URL url = found.nextElement();
        if (!(filter instanceof UrlFilter) || ((UrlFilter) filter).accept(url)) {
          locations.add(url);
        }
      }
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
    return locations.toArray(new URL[0]);
  }
}
