/*
 * Gives the XQuery debugger its identity on top of the DebuggerPerspective layout and toolbar
 * rules: id 3, names, icons, help id, persistence keys and the option prefix "xquery.debugger".
 */
package ro.dalvetec.exml.perspective;

import javax.swing.Icon;

import ro.dalvetec.ui.Icons;

/**
 * Xquery perspective descriptor.
 */
public class XqueryDebuggerPerspective extends DebuggerPerspective {

  /**
   * Xquery debugger perspective persistence key.
   */
  private static final String XQUERY_PERSPECTIVE_KEY = "xqueryDebuggerPerspective";
  /**
   * Xquery debugger perspective toolbar persistence key.
   */
  private static final String XQUERY_TOOLBARS_KEY = "xqueryDebuggerPerspectiveToolbars";
  /**
   * Xquery debugger option prefix.
   */
  private static final String XQUERY_OPTION_PREFIX = "xquery.debugger";
  
  /**
   * Must match the "XQueryDebuggerPerspective" entry of PERSPECTIVE_IDS, which getFirstAllowedId
   * maps back to a name. It is also one of the two ids that isDebuggerId accepts.
   */
  @Override
  public int getId() {
    return 3;
  }

  /**
   * {@inheritDoc}
   */   
  @Override
  public String getDisplayName() {
    return "Debugger_xquery";
  }
  
  @Override
  public String getShortDescription() {
    return messages.getString("Xquery_debug_persp_short_desc");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getSmallIcon() {
    return Icons.getIcon("/images/DebuggerXQuery16.png");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getLargeIcon() {
    return Icons.getIcon("/images/DebuggerXQuery24.png");
  }

  @Override
  public int getHelpId() {
    return 81;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPerspectiveKey() {
    // Besides this key, matchesPerspectiveKey in DebuggerPerspective also accepts
    // "debuggerPerspective".
    return XQUERY_PERSPECTIVE_KEY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getToolbarsKey() {
    return XQUERY_TOOLBARS_KEY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getOptionPrefix() {
    // Gives option keys such as "xquery.debugger.perspective.maximized".
    return XQUERY_OPTION_PREFIX;
  }
}
