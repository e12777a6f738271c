/*
 * Holds the frame layout and toolbar rules shared by the XSLT and XQuery debugger perspectives;
 * subclasses supply the id, names, icons, keys and option prefix. Its toolbar checks test the sets
 * directly, so keys starting with "Author_custom_actions" are not allowed here. It also widens key
 * matching, so both subclasses answer to the shared "debuggerPerspective" keys as well as their
 * own.
 */
package ro.dalvetec.exml.perspective;

import com.google.common.collect.ImmutableSet;
import com.jidesoft.docking.DockableFrame;

import ro.dalvetec.exml.layout.FrameLayout;

/**
 * Debugger perspective descriptor
 */
public abstract class DebuggerPerspective extends AbstractPerspective {
  /**
   * List of debugger allowed toolbars.
   */  
  private static final ImmutableSet<String> ALLOWED_TOOLBARS = ImmutableSet.of(
    "Perspective", "Grid", "Markdown", 
    "Debugger_input_selector",
    "Debugger_preferences",
    "Debugger_engine", 
    "Debugger_control",
    "Debugger_status");

  /**
   * Debugger perspective default visible toolbars.
   */
  private static final ImmutableSet<String> DEFAULT_VISIBLE_TOOLBARS =
      ImmutableSet.of("Markup", "Markdown");
  
  /**
   * Project-side views autohide at width 250 in init mode 2, and the data explorers start in mode
   * 0. The Sharepoint browser gets mode 4 on a fresh layout and mode 0 otherwise, including when
   * frameLayout is null. Frames not named keep their current settings.
   */
  @Override
  public void layoutFrame(DockableFrame dockableFrame, FrameLayout frameLayout) {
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
        dockableFrame.setAutohideWidth(250);
        dockableFrame.setInitMode(2);
        break;
      case "Datasource_explorer":
      case "Table_explorer":
        dockableFrame.setAutohideWidth(250);
        dockableFrame.setInitMode(0);
        break;
      case "Sharepoint_browser":
        PerspectiveRegistry.applyDefaultFrameMode(dockableFrame, frameLayout);
        break;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean matchesPerspectiveKey(String key) {
    // Because both subclasses accept "debuggerPerspective", isLayoutEntry returns true for
    // "debuggerPerspective.expandedLayout" in each of them; matchesToolbarsKey works the same way
    // for the toolbars key.
    return "debuggerPerspective".equals(key) || super.matchesPerspectiveKey(key);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean matchesToolbarsKey(String key) {
    return "debuggerPerspectiveToolbars".equals(key) || super.matchesToolbarsKey(key);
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
    // The set is tested directly, so a bar outside ALLOWED_TOOLBARS is not allowed here even if
    // isActionAllowed would accept it.
    return ALLOWED_TOOLBARS.contains(componentKey);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getToolbarLayoutType() {
    return 2;
  }

}
