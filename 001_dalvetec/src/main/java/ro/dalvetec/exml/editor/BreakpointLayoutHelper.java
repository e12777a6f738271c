package ro.dalvetec.exml.editor;

/**
 * The breakpoint layout helper.
 */
public class BreakpointLayoutHelper {

  /**
   * Creates the breakpoint layout helper.
   */
  public BreakpointLayoutHelper(PerspectiveEditorManager perspectiveEditorManager, PerspectiveEditorManager perspectiveEditorManager2) {
  }
}
