/*
 * Describes the Database perspective, id 4, by returning fixed values: display name, localized
 * description, icons, help id, persistence keys and the option prefix "database". ALLOWED_TOOLBARS
 * is checked through PerspectiveRegistry.isActionAllowed, so keys starting with
 * "Author_custom_actions" are also allowed, while DEFAULT_VISIBLE_TOOLBARS lists the bars shown at
 * first. layoutFrame changes only the frames it names. getToolbarGroup handles one key itself and
 * passes every other key to the shared grouping.
 */
package ro.dalvetec.exml.perspective;

import com.google.common.collect.ImmutableSet;
import com.jidesoft.docking.DockableFrame;

import javax.swing.Icon;

import ro.dalvetec.exml.layout.FrameLayout;
import ro.dalvetec.ui.Icons;

/**
 * Database perspective descriptor.
 */
public class DatabasePerspective extends AbstractPerspective {
  
  /**
   * Database perspective persistence key.
   */
  private static final String DATABASE_PERSPECTIVE_KEY = "databasePerspective";
  /**
   * Database perspective toolbar persistence key.
   */
  private static final String DATABASE_TOOLBARS_KEY = "databasePerspectiveToolbars";
  /**
   * Database perspective option prefix.
   */
  private static final String DATABASE_OPTION_PREFIX = "database";
  /**
   * List of Database allowed toolbars.
   */
  private static final ImmutableSet<String> ALLOWED_TOOLBARS = ImmutableSet.of(
      // Generic toolbars
      "Perspective", "My_toolbar",
      "File", "Spelling", "Search", "Navigation", "Tools", "XPath",
      "Validation", "Transformation", "Source", "Document", 
      "Documentation", "SOAP",
      // WYSIWYG - Text mode
      "Grid",
      "Markdown",
      // WYSIWYG
      "Author",
      "toolbar.review",
      "Author_styles");
  /**
   * Database perspective default visible toolbars.
   */
  private static final ImmutableSet<String> DEFAULT_VISIBLE_TOOLBARS = ImmutableSet.of(
      "Markup",
      "Markdown",
      "Grid",
      "Author", 
      "Author_styles",
      "toolbar.review");
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getId() {
    // Must match the DatabasePerspective entry of PerspectiveUtil.PERSPECTIVE_IDS, because
    // getFirstAllowedId looks the name up from this id, and equals and hashCode rely on it too.
    return 4;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDisplayName() {
    return "Database";
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getShortDescription() {
    return messages.getString("Database_persp_short_desc");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getSmallIcon() {
    return Icons.getIcon("/images/DatabasePerspective16.png");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getLargeIcon() {
    return Icons.getIcon("/images/DatabasePerspective24.png");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getHelpId() {
    return 65;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void layoutFrame(DockableFrame dockableFrame, FrameLayout frameLayout) {
    // Frames not named here keep their current settings. Each named view gets init mode 2 and an
    // autohide width of 250; the Sharepoint browser also gets an autohide height of 200.
    switch(dockableFrame.getKey()) {
      case "Project":
      case "DITA_Maps_Manager":
      case "Archive_Browser":
      case "Outline":
      case "Xsd_palette":
      case "Attributes":
      case "Model":
      case "Elements":
      case "Facets":
      case "Dita_reusable_components":
      case "Entities":
      case "XSLT_XQuery_Input":
      case "Open_find_resource":
      case "Transformation_scenarios":
        dockableFrame.setInitMode(2);
        dockableFrame.setAutohideWidth(250);
        break;
      case "Sharepoint_browser":
        dockableFrame.setInitMode(2);
        dockableFrame.setAutohideHeight(200);
        dockableFrame.setAutohideWidth(250);
        break;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPerspectiveKey() {
    return DATABASE_PERSPECTIVE_KEY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getToolbarsKey() {
    return DATABASE_TOOLBARS_KEY;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDefaultVisibleToolbar(String componentKey) {
    // "Markup" is visible by default even though it is not in ALLOWED_TOOLBARS;
    // PerspectiveDescriptor.isToolbarShown counts a bar as shown if it is in either set.
    return DEFAULT_VISIBLE_TOOLBARS.contains(componentKey);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isAllowedToolbar(String componentKey) {
    // Unlike the debugger perspectives, which test their set directly, this also accepts any key
    // starting with "Author_custom_actions".
    return PerspectiveRegistry.isActionAllowed(componentKey, ALLOWED_TOOLBARS);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getToolbarGroup(String componentKey) {
    int result;
    int group = -1;
    
    switch (componentKey) {
    // "Spelling" is set to row 2 here whatever the shared switch returns. Every other key gets the
    // AbstractPerspective group, for example "File" gives 1 and an unknown key gives -1.
    case "Spelling":
      group = 2;
      result = group;
      
      break;
    default: 
      result = super.getToolbarGroup(componentKey);
    }

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getToolbarLayoutType() {
    // The Editor perspective uses the same layout type 3; the DITA, JSON and debugger perspectives
    // return 2.
    return 3;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getOptionPrefix() {
    return DATABASE_OPTION_PREFIX;
  }

}
