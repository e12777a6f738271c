/*
 * Gives the XSLT debugger its identity on top of the DebuggerPerspective layout and toolbar rules:
 * id 2, names, icons, help id, persistence keys and the option prefix "xslt.debugger".
 */
package ro.dalvetec.exml.perspective;

import javax.swing.Icon;

import ro.dalvetec.ui.Icons;

/**
 * XSLT perspective descriptor.
 */
public class XsltDebuggerPerspective extends DebuggerPerspective {
  
  /**
   * XSLT debugger perspective persistence key.
   */
  private static final String XSLT_PERSPECTIVE_KEY = "xsltDebuggerPerspective";
  /**
   * XSLT debugger perspective toolbar persistence key.
   */
  private static final String XSLT_TOOLBARS_KEY = "xsltDebuggerPerspectiveToolbars";
  /**
   * XSLT debugger perspective option prefix.
   */
  private static final String XSLT_OPTION_PREFIX = "xslt.debugger";

  /**
   * Must match the "XSLTDebuggerPerspective" entry of PERSPECTIVE_IDS, which getFirstAllowedId
   * maps back to a name. It is also one of the two ids that isDebuggerId accepts.
   */
  @Override
  public int getId() {
    return 2;
  }

  /**
   * {@inheritDoc}
   */   
  @Override
  public String getDisplayName() {
    return "Debugger_xslt";
  }
  
  @Override
  public String getShortDescription() {
    return messages.getString("Xslt_debug_persp_short_desc");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getSmallIcon() {
    return Icons.getIcon("/images/Debugger16.png");
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getLargeIcon() {
    return Icons.getIcon("/images/Debugger24.png");
  }

  @Override
  public int getHelpId() {
    return 88;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPerspectiveKey() {
    // Besides this key, matchesPerspectiveKey in DebuggerPerspective also accepts
    // "debuggerPerspective".
    return XSLT_PERSPECTIVE_KEY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getToolbarsKey() {
    return XSLT_TOOLBARS_KEY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getOptionPrefix() {
    // Gives option keys such as "xslt.debugger.perspective.maximized".
    return XSLT_OPTION_PREFIX;
  }
}
