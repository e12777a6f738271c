package ro.dalvetec.exml.editor;

/**
 * Tells an editor manager, and through it its editors, that the perspective was switched.
 */
public class EditorPerspectiveListener {

  /**
   * The editor manager told.
   */
  private final PerspectiveEditorManager perspectiveEditorManager;

  /**
   * Creates the editor perspective listener.
   *
   * @param perspectiveEditorManager The editor manager told of the switches.
   */
  public EditorPerspectiveListener(PerspectiveEditorManager perspectiveEditorManager) {
    this.perspectiveEditorManager = perspectiveEditorManager;
  }

  /**
   * The perspective was switched.
   *
   * @param perspectiveId The ID of the perspective shown now.
   */
  public void perspectiveChanged(int perspectiveId) {
    perspectiveEditorManager.setPerspectiveID(perspectiveId);
  }
}
