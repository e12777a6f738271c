/*
 * Supplies the parts shared by the perspective descriptors. Each subclass returns a prefix from
 * getOptionPrefix, and the five option key getters append a fixed suffix to that prefix.
 * getToolbarGroup maps toolbar component keys to rows 0 to 3, and subclasses may handle some keys
 * themselves and pass the rest to this switch. Both equals and hashCode use only getId, so
 * descriptors with the same id count as one key in the registry's layout file maps.
 */
package ro.dalvetec.exml.perspective;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Abstract implementation of the PerspectiveDescriptor.
 */
public abstract class AbstractPerspective
    implements PerspectiveDescriptor {

  /**
   * Translator for the localized messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Maximized view option key suffix.
   */
  private static final String MAXIMIZED_SUFFIX = ".perspective.maximized";
  /**
   * Autohide view option key sufix.
   */
  private static final String AUTOHIDE_VIEWS_SUFFIX = ".perspective.autohide.views";
  /**
   * Maximize on top view option key suffix.
   */
  private static final String MAXIMIZE_ON_TOP_SUFFIX = ".perspective.maximize.ontop.views";
  /**
   * Toolbar visibility key suffix.
   */
  private static final String TOOLBARS_SUFFIX = ".perspective.toolbars.visibility";
  /**
   * Tab visibility option key suffix.
   */
  private static final String TABS_SUFFIX = ".perspective.tabs.visibility";

  /**
   * Returns the prefix for the persisted options.
   * 
   * @return Option prefix.
   */
  public abstract String getOptionPrefix();

  /**
   * @see PerspectiveDescriptor#getMaximizedOptionKey().
   */
  @Override
  public String getMaximizedOptionKey() {
    // With the prefix "database" this gives "database.perspective.maximized". The other four key
    // getters follow the same prefix plus suffix pattern, so each perspective needs its own prefix
    // or their stored options overwrite each other.
    return getOptionPrefix() + MAXIMIZED_SUFFIX;
  }
  
  /**
   * @see PerspectiveDescriptor#getMaximizeOnTopViewsKey().
   */
  @Override
  public String getMaximizeOnTopViewsKey() {
    return getOptionPrefix() + MAXIMIZE_ON_TOP_SUFFIX;
  }
  
  /**
   * @see PerspectiveDescriptor#getAutohideViewsKey().
   */
  @Override
  public String getAutohideViewsKey() {
    return getOptionPrefix() + AUTOHIDE_VIEWS_SUFFIX;
  }
  
  /**
   * @see PerspectiveDescriptor#getToolbarsVisibilityKey().
   */
  @Override
  public String getToolbarsVisibilityKey() {
    return getOptionPrefix() + TOOLBARS_SUFFIX;
  }
  
  /**
   * @see PerspectiveDescriptor#getTabsVisibilityKey().
   */
  @Override
  public String getTabsVisibilityKey() {
    return getOptionPrefix() + TABS_SUFFIX;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getToolbarGroup(String componentKey) {
    // Any key not named in a case below keeps -1. A null componentKey throws NullPointerException
    // from the string switch.
    int group = -1;

    switch (componentKey) {
      case "Quick_Find":
        group = 0;
        break;
      case "Perspective":
        // Group 0 on Windows unless the Java Access Bridge is enabled.
        if (PlatformDetector.isWin() && !AccessibilityUtil.isJavaAccessBridgeEnabled()) {
          group = 0;
        } else {
          group = 1;
        }
        break;
      case "My_toolbar":
      case "File":
      case "Edit":
      case "Search":
      case "Navigation":
      case "Tools":
      case "Bookmarks":
      case "Debugger_input_selector":
      case "Debugger_preferences":
        group = 1;
        break;
      case "XPath":
      case "Validation":
      case "Spelling":
      case "Transformation":
      case "Source":
      case "Document":
      case "Documentation":
      case "SOAP":
      case "Schema_tools":
      case "Refactoring":
      case "Markup":
      case "References":
      case "Debugger_engine":
      case "Debugger_control":
      case "Debugger_status":
      // Java rejects duplicate case labels, so each key named here sits in exactly one row of this
      // switch.
      group = 2;
      break;
      case "Symbols":
      case "Folding":
      case "toolbar.editor":
      case "Grid":
      case "Markdown":
      case "Author":
      case "toolbar.review":
      case "Author_styles":
      case "toolbar.breakpoints":
      group = 3;
      break;
    }
    
    return group;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PerspectiveDescriptor)) {
      return false;
    }
    // Any PerspectiveDescriptor with the same id is equal, even one that does not extend this
    // class. NONE, with id -1, is never equal to a perspective whose id is 0 to 5.
    return getId() == ((PerspectiveDescriptor) obj).getId();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // Returning the id keeps hashCode in step with equals, which compares only ids.
    return getId();
  }
}
