/*
 * Describes the DITA perspective, id 1: names, icons, help id, persistence keys and option prefix
 * "dita". layoutFrame places several side views at fixed docking positions and sizes. Two toolbar
 * sets decide which bars are allowed and which are shown at first. getToolbarGroup moves the
 * Author and source bars to other rows and passes the rest to AbstractPerspective. The registry
 * creates this perspective only when DITA is not excluded and the validator allows it.
 */
package ro.dalvetec.exml.perspective;

import com.google.common.collect.ImmutableSet;
import com.jidesoft.docking.DockableFrame;

import java.awt.Dimension;

import javax.swing.Icon;

import ro.dalvetec.exml.layout.FrameLayout;
import ro.dalvetec.ui.Icons;

/**
 * Dita perspective descriptor
 */
public class DitaPerspective extends AbstractPerspective {
  
  /**
   * Dita perspective persistence key.
   */
  private static final String DITA_PERSPECTIVE_KEY = "ditaPerspective";
  /**
   * Dita perspective toolbar persistence key.
   */
  private static final String DITA_TOOLBARS_KEY = "ditaPerspectiveToolbars";
  /**
   * Dita perspective option prefix.
   */
  private static final String DITA_OPTION_PREFIX = "dita";
  /**
   * List of dita allowed toolbars.
   */
  private static final ImmutableSet<String> ALLOWED_TOOLBARS = ImmutableSet.of(
      "My_toolbar",
      "Perspective", "File", "Spelling", "Search", "Navigation", 
      "Author", "toolbar.review", "Author_styles", "Validation", "Transformation",
      "Source", "Symbols", "Markdown", "Tools");
  /**
   * Dita perspective default visible toolbars.
   */
  private static final ImmutableSet<String> DEFAULT_VISIBLE_TOOLBARS =
      ImmutableSet.of("Author", 
          "Author_styles", "toolbar.review", "Markdown");
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getDisplayName() {
    return "DITA";
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getShortDescription() {
    return messages.getString("Dita_persp_short_desc");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getSmallIcon() {
    return Icons.getIcon("/images/DITAPerspective16.png");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getLargeIcon() {
    return Icons.getIcon("/images/DITAPerspective24.png");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getHelpId() {
    return 68;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getId() {
    return 1;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void layoutFrame(DockableFrame dockableFrame, FrameLayout frameLayout) {
    switch (dockableFrame.getKey()) {
      case "Archive_Browser":
      case "Sharepoint_browser":
      case "Table_explorer":
      case "Datasource_explorer":
      case "Model":
      case "Entities":
      case "Transformation_scenarios":
      case "Facets":
      case "Xsd_palette":
      case "XSLT_XQuery_Input":
        // These views start in init mode 0. Any frame not named in the switch keeps its current
        // settings.
        dockableFrame.setInitMode(0);
        break;
      case "Outline":
      case "Attributes":
      case "Elements":
        // Outline, Attributes and Elements share init side 4 at index 0. Their width is set to 325
        // while the frame's current preferred height is kept, and they autohide at width 275.
        dockableFrame.setInitIndex(0);
        dockableFrame.setInitMode(4);
        dockableFrame.setInitSide(4);
        dockableFrame.setPreferredSize(new Dimension(325, dockableFrame.getPreferredSize().height));
        dockableFrame.setAutohideWidth(275);
        break;
      case "Image_preview":
        // Only the index is set here; the mode, side and size stay as they were.
        dockableFrame.setInitIndex(0);
        break;
      case "Resource_hierarchy_dependencies":
      case "Dita_reusable_components":
        // Index 1 places these views after the index 0 views on the same side. Unlike those views,
        // their height is fixed at 500.
        dockableFrame.setInitIndex(1);
        dockableFrame.setInitMode(4);
        dockableFrame.setInitSide(4);
        dockableFrame.setPreferredSize(new Dimension(325, 500));
        dockableFrame.setAutohideWidth(275);
        break;
    default:
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPerspectiveKey() {
    return DITA_PERSPECTIVE_KEY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getToolbarsKey() {
    return DITA_TOOLBARS_KEY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDefaultVisibleToolbar(String componentKey) {
    return DEFAULT_VISIBLE_TOOLBARS.contains(componentKey);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isAllowedToolbar(String componentKey) {
    // Keys starting with "Author_custom_actions" are also allowed, through
    // PerspectiveRegistry.isActionAllowed.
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
    // The Author bars move from base row 3 to row 2. "Spelling", "Source", "Validation" and
    // "Transformation" move from row 2 to row 1, and "Symbols" moves from row 3 to row 1. Keys not
    // named here, such as "File", keep their base group (1).
    case "Author":
    case "toolbar.review":
    case "Author_styles": 
      group = 2;
      result = group;
      
      break;
    case "Spelling":
    case "Source":
    case "Validation":
    case "Transformation":
    case "Symbols":
      group = 1;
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
    // Layout type 2 is shared with the JSON and debugger perspectives; Editor and Database use 3.
    return 2;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getOptionPrefix() {
    return DITA_OPTION_PREFIX;
  }
}
