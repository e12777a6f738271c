package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 *  
 * Common constants related to the Webhelp.
 */
public final class WebhelpConstants {

  /**
   * Holds only static constants and is never instantiated. OPTIONS_FILE_PATTERN is a
   * MessageFormat-style pattern, so formatting it with "sample" gives "sample.opt". PAGE_FILES is
   * built with Collectors.toMap, which throws at class initialization on a duplicate key, so its
   * keys must stay unique. ParameterNameFilter accepts a WebHelp option only if it is on its own
   * list, so a fragment option added to FRAGMENT_OPTIONS must also be added there.
   */
  private WebhelpConstants() {
    // nothing
  }
  
  /**
   * Options file pattern.
   */
  public static final String OPTIONS_FILE_PATTERN = "{0}.opt";
  
  /**
   * Destination template file keys.
   */
  public static final Map<String, String> PAGE_FILES = Collections.unmodifiableMap(
      Stream.of(
          new AbstractMap.SimpleEntry<>("main", "wt_index.html"),
          new AbstractMap.SimpleEntry<>("topic", "wt_topic.html"),
          new AbstractMap.SimpleEntry<>("search", "wt_search.html"),
          new AbstractMap.SimpleEntry<>("index-terms", "wt_terms.html")
      ).collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue)));
  
  /**
   * Possible names of the header/footer files.
   */
  static final String[] HEADER_FOOTER_FILES = {
      "header.xml",
      "footer.xml"
  };
  
  /**
   * Fragments options.
   */
  public static final Set<String> FRAGMENT_OPTIONS = Collections.unmodifiableSet(
      Stream.of(
          "webhelp.fragment.after.body",
          "webhelp.fragment.after.logo_and_title",
          "webhelp.fragment.after.main.page.search",
          "webhelp.fragment.after.toc_or_tiles",
          "webhelp.fragment.after.top_menu",
          "webhelp.fragment.before.body",
          "webhelp.fragment.before.logo_and_title",
          "webhelp.fragment.before.main.page.search",
          "webhelp.fragment.before.toc_or_tiles",
          "webhelp.fragment.before.top_menu",
          "webhelp.fragment.footer",
          "webhelp.fragment.head",
          "webhelp.fragment.welcome",
          "webhelp.fragment.feedback"
          ).collect(Collectors.toSet()));
  
  /**
   * Favicon option. 
   */
  public static final String FAVICON_OPTION = "webhelp.favicon";

  /**
   * Logo image option. 
   */
  public static final String LOGO_IMAGE_OPTION = "webhelp.logo.image";

  /**
   * Custom resources option. 
   */
  public static final String CUSTOM_RESOURCES_OPTION = "webhelp.custom.resources";

  /**
   * Logo target URL option. 
   */
  public static final String LOGO_TARGET_URL_OPTION = "webhelp.logo.image.target.url";

  /**
   * Option for opening the logo target URL in a new tab. 
   */
  public static final String LOGO_TARGET_URL_NEW_TAB_OPTION = "webhelp.logo.image.target.url.new.tab";

  /**
   * Logo alternate text option. 
   */
  public static final String LOGO_ALT_OPTION = "webhelp.logo.image.alt";
  
  /**
   * The page templates directory. 
   */
  public static final String PAGE_TEMPLATES_DIR = "page-templates";
}
