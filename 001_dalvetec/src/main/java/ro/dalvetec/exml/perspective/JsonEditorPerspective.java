/*
 * Describes the JSON editor perspective, id 5. It reuses the Editor perspective's display name,
 * description key and icons, so only its id, help id, persistence keys and option prefix
 * "jsoonEditor" set it apart. Because equals compares ids, it still differs from
 * EditorPerspective. It replaces the shared toolbar grouping with its own three-row switch, and
 * only three shared views have their mode set, through PerspectiveRegistry.applyDefaultFrameMode.
 */
package ro.dalvetec.exml.perspective;

import com.google.common.collect.ImmutableSet;
import com.jidesoft.docking.DockableFrame;

import javax.swing.Icon;

import ro.dalvetec.exml.layout.FrameLayout;
import ro.dalvetec.ui.Icons;

/**
 * Implementation of the JSON editor perspective.
 */
public class JsonEditorPerspective extends AbstractPerspective {
  /**
   * JSON editor perspective persistence key.
   */
  private static final String JSON_PERSPECTIVE_KEY = "jsonEditorPerspective";
  /**
   * JSON editor perspective toolbar persistence key.
   */
  private static final String JSON_TOOLBARS_KEY = "jsonEditorPerspectiveToolbars";
  /**
   * JSON editor option prefix.
   */
  private static final String JSON_OPTION_PREFIX = "jsoonEditor";
  /**
   * List of Json editor allowed toolbars.
   */
  private static final ImmutableSet<String> ALLOWED_TOOLBARS = ImmutableSet.of(
      // Generic toolbars.
      "My_toolbar", "File", "Spelling", "Search", "Navigation",
      "Tools", "Validation", "Transformation", "Source", 
      "Document", "Documentation", "Author", "Author_styles");
  /**
   * JSON editor perspective default visible toolbars.
   */
  private static final ImmutableSet<String> DEFAULT_VISIBLE_TOOLBARS =
      ImmutableSet.of("Grid", "Author", "Author_styles");
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getId() {
    return 5;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getDisplayName() {
    // This is the same name EditorPerspective returns, so code that must tell the two apart has to
    // use getId or the keys.
    return "Editor";
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getShortDescription() {
    return messages.getString("Editor_persp_short_desc");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getSmallIcon() {
    return Icons.getIcon("/images/Editor16.png");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getLargeIcon() {
    return Icons.getIcon("/images/Editor24.png");
  }

  @Override
  public int getHelpId() {
    return 74;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getToolbarGroup(String componentKey) {
    // This does not call super, and its rows run from 0 to 2. Keys in base rows 1 and 2 share row
    // 1 here, and base row 3 keys move to row 2. "Perspective" is not listed and gets -1; for
    // example "Grid" gives 2 and "XPath" gives 1.
    int group = -1;
    
    switch (componentKey) {
      case "Quick_Find":
        group = 0;
        break;
      case "File":
      case "My_toolbar":
      case "Edit":
      case "Search":
      case "Navigation":
      case "Tools":
      case "Bookmarks":
      case "Debugger_input_selector":
      case "Debugger_preferences":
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
      group = 1;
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
      group = 2;
      break;
    }
    
    return group;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void layoutFrame(DockableFrame dockableFrame, FrameLayout frameLayout) {
    // Only these three views get their mode set, 4 on a fresh layout and 0 otherwise; all other
    // frames keep their current settings.
    switch (dockableFrame.getKey()) {
      case "Archive_Browser":
      case "Sharepoint_browser":
      case "Open_find_resource":
        PerspectiveRegistry.applyDefaultFrameMode(dockableFrame, frameLayout);
        break;
      default:
        break;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPerspectiveKey() {
    return JSON_PERSPECTIVE_KEY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getToolbarsKey() {
    return JSON_TOOLBARS_KEY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDefaultVisibleToolbar(String componentKey) {
    // "Grid" is shown by default though it is not in ALLOWED_TOOLBARS; isToolbarShown accepts a
    // bar from either set.
    return DEFAULT_VISIBLE_TOOLBARS.contains(componentKey);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isAllowedToolbar(String componentKey) {
    // This also accepts keys starting with "Author_custom_actions". "Perspective" is not in the
    // set and is not visible by default, so that bar is neither allowed nor shown here.
    return PerspectiveRegistry.isActionAllowed(componentKey, ALLOWED_TOOLBARS);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getToolbarLayoutType() {
    return 2;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getOptionPrefix() {
    // Option keys are built from this prefix, for example "jsoonEditor.perspective.maximized".
    return JSON_OPTION_PREFIX;
  }
}
