package ro.dalvetec.find.editor;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * What the find of the editor pages shares: the editor manager of the window (its search texts
 * are kept apart, see {@link FindHistory}).
 */
public final class FindContext {

  /** The instance. */
  private static final FindContext INSTANCE = new FindContext();

  /** The editor manager, null before the find manager is made. */
  private DitaMapEditorManager editorManager;

  /**
   * Only the instance.
   */
  private FindContext() {
  }

  /**
   * @return The instance.
   */
  public static FindContext getInstance() {
    return INSTANCE;
  }

  /**
   * @param editorManager The editor manager of the window.
   */
  public void setEditorManager(DitaMapEditorManager editorManager) {
    this.editorManager = editorManager;
  }

  /**
   * @return The editor manager of the window, null before it is set.
   */
  public DitaMapEditorManager getEditorManager() {
    return editorManager;
  }
}
