/*
 * Supplies Swing StyleSheet objects for hint descriptions through the DescriptionCache base class.
 * DescriptionCache.loadHints parses a description document and passes its descriptions and links
 * to createHints, and the resulting hint set builds its sheet only when the sheet is first
 * requested. A sheet for a set with links chains the built-in default sheet and then imports each
 * linked stylesheet. A set without links returns the one shared built-in sheet. The process-wide
 * instance is created on the first getInstance call and can be replaced with setInstance.
 */
package ro.dalvetec.ecss.component.editor.hints;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.swing.text.html.StyleSheet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.util.Resource;

/**
 * Keeps a cache of parsed {@link javax.swing.text.html.StyleSheet} results. The sheets are combined with
 * additional sheets from description documents.
 */
public class DefaultStyleSheetCache extends DescriptionCache<StyleSheet> {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(DefaultStyleSheetCache.class.getName());
  /**
   * One shared set with no descriptions and no links, returned for every URL that fails to resolve
   * or parse. Sources added through getHintResult for all those URLs therefore accumulate on this
   * single object.
   */
  public static final HintSet defaultHints = new BuiltinStyleSheetHints();
  private static DefaultStyleSheetCache instance;

  private DefaultStyleSheetCache() {}

  public static DefaultStyleSheetCache getInstance() {
    if (instance == null) {
      instance = new DefaultStyleSheetCache();
    }
    return instance;
  }

  /**
   * Later getInstance calls return the given object; passing null makes the next getInstance call
   * create a fresh one.
   */
  public static void setInstance(DefaultStyleSheetCache instance) {
    DefaultStyleSheetCache.instance = instance;
  }

  @Override
  protected HintSet<StyleSheet> createDefaultHints() {
    return defaultHints;
  }

  @Override
  protected HintSet<StyleSheet> createHints(String key, Map<String, String> map, Set<String> links) {
    return new BuiltinStyleSheetHints(map, links);
  }

  @Override
  public StyleSheet getDefaultSheet() {
    return BuiltinStyleSheetHints.getBuiltinSheet();
  }

  private static class BuiltinStyleSheetHints extends HintSet<StyleSheet> {
    private static StyleSheet builtinSheet;

    public BuiltinStyleSheetHints() {
      super();
    }

    public BuiltinStyleSheetHints(Map<String, String> descriptions, Set<String> links) {
      super(descriptions, links);
    }

    @Override
    protected StyleSheet createSheet(Set<String> links) {
      StyleSheet sheet;
      if (links != null && links.size() > 0) {
        sheet = new StyleSheet();

        sheet.addStyleSheet(getBuiltinSheet());
        for (String source : links) {
          try {
            sheet.importStyleSheet(new URL(source));
          } catch (MalformedURLException e1) {
            logger.error(e1.getMessage(), e1);
          }
        }
      } else {
        sheet = getBuiltinSheet();
      }
      return sheet;
    }

    /**
     * Loaded once from the classpath resource at defaultCssPath. If the resource is missing, the
     * empty sheet is still kept, so loading is not retried.
     */
    private static StyleSheet getBuiltinSheet() {
      if (builtinSheet == null) {
        builtinSheet = new StyleSheet();
        URL url = Resource.getResource(HintSet.defaultCssPath);
        if (url != null) {
          builtinSheet.importStyleSheet(url);
        }
      }
      return builtinSheet;
    }
  }


}
