/*
 * Describes the Editor perspective, id 0, which the registry adds first when the validator allows
 * it. It supplies names, icons, help id, persistence keys and the option prefix "editor". It keeps
 * the toolbar rows of AbstractPerspective and uses two sets to decide which bars are allowed and
 * which are shown at first. layoutFrame changes only a few views and leaves all other frames as
 * they are.
 */
package ro.dalvetec.exml.perspective;

import com.google.common.collect.ImmutableSet;
import com.jidesoft.docking.DockableFrame;

import javax.swing.Icon;

import ro.dalvetec.exml.layout.FrameLayout;
import ro.dalvetec.ui.Icons;

/**
 * Implementation of the editor perspective.
 */
public class EditorPerspective extends AbstractPerspective {
  /**
   * Editor perspective persistence key.
   */
  private static final String EDITOR_PERSPECTIVE_KEY = "editorPerspective";
  /**
   * Editor perspective toolbar persistence key.
   */
  private static final String EDITOR_TOOLBARS_KEY = "editorPerspectiveToolbars";
  /**
   * Editor perspective toolbars option prefix.
   */
    private static final String EDITOR_OPTION_PREFIX = "editor";
  /**
   * List of Editor allowed toolbars.
   */
  private static final ImmutableSet<String> ALLOWED_TOOLBARS = ImmutableSet.of(
      // Generic toolbars.
      "Perspective", "My_toolbar",
      "File",
      "Spelling",
      "Search",
      "Navigation",
      "Tools",
      "XPath",
      "Validation",
      "Transformation",
      "Source",
      "Document",
      "Documentation",
      "SOAP",
      // WYSIWYG - Text mode
      "Grid",
      "Markdown",
      // WYSIWYG
      "Author",
      "toolbar.review",
      "Author_styles");
  /**
   * Editor perspective default visible toolbars.
   */
  private static final ImmutableSet<String> DEFAULT_VISIBLE_TOOLBARS = ImmutableSet.of(
      "Markup",
      "Markdown",
      "Grid",
      "Author", "Author_styles",
      "toolbar.review");

  /**
   * {@inheritDoc}
   */
  @Override
  public int getId() {
    return 0;
  }
  
  /**
   * {@inheritDoc}
   */   
  @Override
  public String getDisplayName() {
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
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getHelpId() {
    return 69;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void layoutFrame(DockableFrame frame, FrameLayout frameLayout) {
    // Views that other perspectives also use get init mode 4 on a fresh layout, and mode 0 once a
    // layout has been saved or when frameLayout is null. The database explorers always start in
    // mode 0 with an autohide width of 250.
    switch(frame.getKey()) {
      case "DITA_Maps_Manager":
      case "Archive_Browser":
      case "Sharepoint_browser":
      case "Dita_reusable_components":
      case "Open_find_resource":
        PerspectiveRegistry.applyDefaultFrameMode(frame, frameLayout);
        break;
      case "Datasource_explorer":
      case "Table_explorer":
        frame.setAutohideWidth(250);
        frame.setInitMode(0);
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
    return EDITOR_PERSPECTIVE_KEY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getToolbarsKey() {
    return EDITOR_TOOLBARS_KEY;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDefaultVisibleToolbar(String componentKey) {
    // "Markup" is shown by default without being in ALLOWED_TOOLBARS, because isToolbarShown
    // accepts a bar from either set.
    return DEFAULT_VISIBLE_TOOLBARS.contains(componentKey);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isAllowedToolbar(String componentKey) {
    // This also accepts any key starting with "Author_custom_actions".
    return PerspectiveRegistry.isActionAllowed(componentKey, ALLOWED_TOOLBARS);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getToolbarLayoutType() {
    // The Database perspective returns the same type 3; the other perspectives return 2.
    return 3;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getOptionPrefix() {
    return EDITOR_OPTION_PREFIX;
  }

}
