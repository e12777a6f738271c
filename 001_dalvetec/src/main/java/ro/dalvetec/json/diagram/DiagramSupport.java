package ro.dalvetec.json.diagram;

/**
 * How the schema diagrams are hosted. In the application they are embedded (application menus
 * and toolbars, options, opening files in the editor); as a component (system property
 * <code>ro.dalvetec.diagram.component</code> set to <code>true</code>) they are restricted to the
 * diagram itself.
 */
public final class DiagramSupport {

  /**
   * Utility class.
   */
  private DiagramSupport() {
  }

  /**
   * @return <code>true</code> when the diagrams run as a component of another program.
   */
  private static boolean isComponent() {
    return Boolean.getBoolean("ro.dalvetec.diagram.component");
  }

  /**
   * @return <code>true</code> when the application's diagram support (toolbar buttons with
   * history) is there.
   */
  public static boolean isEnabled() {
    return !isComponent();
  }

  /**
   * @return <code>true</code> when the diagram is embedded in the application and uses its menus.
   */
  public static boolean isEmbedded() {
    return !isComponent();
  }

  /**
   * @return <code>true</code> when the diagram offers no application options.
   */
  public static boolean isRestricted() {
    return isComponent();
  }

  /**
   * @return <code>true</code> when generated files cannot be opened in an editor.
   */
  public static boolean isOpenInEditorDisabled() {
    return isComponent();
  }
}
