package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * Receives the events of an editor manager: editors opened, selected, changed, saved and closed,
 * and perspective changes. Every event is ignored unless a listener overrides it.
 */
public interface EditorManagerListener {

  /**
   * An editor was opened: it is the activated one ({@link #onEditorActivated(EditorHandle)}).
   *
   * @param editorHandle The editor.
   */
  default void editorOpened(EditorHandle editorHandle) {
    onEditorActivated(editorHandle);
  }

  /**
   * An editor was activated (the views' name of {@link #editorOpened(EditorHandle)}).
   *
   * @param handle The editor.
   */
  default void onEditorActivated(EditorHandle handle) {}

  /**
   * An editor was closed (see {@link #onEditorsClosed(EditorHandle)}).
   *
   * @param editorHandle The editor.
   */
  default void editorClosed(EditorHandle editorHandle) {
    onEditorsClosed(editorHandle);
  }

  /**
   * An editor was closed (the views' name of {@link #editorClosed(EditorHandle)}).
   *
   * @param handle The editor.
   */
  default void onEditorsClosed(EditorHandle handle) {}

  /**
   * An editor became the selected one (see {@link #onCurrentEditorChanged(EditorPageHost)}).
   *
   * @param pageHost The editor.
   */
  default void editorSelected(EditorPageHost pageHost) {
    onCurrentEditorChanged(pageHost);
  }

  /**
   * The current editor changed (the views' name of {@link #editorSelected(EditorPageHost)}).
   *
   * @param editor The new current editor, <code>null</code> when none is left.
   */
  default void onCurrentEditorChanged(EditorPageHost editor) {}

  /**
   * An editor became the active one.
   *
   * @param editor The editor.
   */
  default void editorActivated(EditorPageHost editor) {}

  /**
   * The current page of the selected editor changed.
   *
   * @param newPage The new page.
   */
  default void editorPageChanged(EditorPage2 newPage) {}

  /**
   * An editor was saved.
   *
   * @param url The saved location.
   */
  default void editorSaved(URL url) {}

  /**
   * Tells whether the listener is called before the others.
   *
   * @return <code>true</code> for a before listener.
   */
  default boolean isBeforeListener() {
    return false;
  }

  /**
   * Returns the priority of the listener: lower ones are called first.
   *
   * @return The priority.
   */
  default int getPriority() {
    return 0;
  }

  /**
   * The perspective changed.
   *
   * @param newPerspectiveId The new perspective.
   */
  default void perspectiveChanged(int newPerspectiveId) {}

  /**
   * The perspective is about to change.
   *
   * @param prevPerspectiveId The current perspective.
   * @param newPerspectiveId The next perspective.
   */
  default void perspectiveChanging(int prevPerspectiveId, int newPerspectiveId) {}

  /**
   * The content or modified state of an editor changed.
   *
   * @param editorHost The editor.
   * @param contentModified <code>true</code> if the content changed.
   * @param modifiedEventType The kind of change.
   * @param startOffset The offset where the change starts.
   */
  default void editorModified(EditorPageHost editorHost, boolean contentModified, int modifiedEventType,
      int startOffset) {}

  /**
   * The location of the selected editor changed.
   *
   * @param newEditorLocation The new location.
   */
  default void editorLocationChanged(URL newEditorLocation) {}

  /**
   * The current page of an editor changed.
   *
   * @param editor The editor.
   */
  default void pageChanged(EditorPageHost editor) {}

  /**
   * The editor of a handle changed, for example a place holder was replaced by the real editor.
   *
   * @param handle The handle.
   */
  default void editorChanged(EditorHandle handle) {}

  /**
   * The current page of an editor changed.
   *
   * @param editor The editor.
   */
  default void editorPageChanged(EditorPageHost editor) {}

  /**
   * The current page of an open editor changed.
   *
   * @param editorHandle The handle of the editor.
   */
  default void editorPageChanged(EditorHandle editorHandle) {}

  /**
   * Called when the editor opened.
   */
  default void editorOpened(EditorPageHost page, boolean justOpened, int currentPageIndex, int pageHostSelectionHistoryIndex) {}

  /**
   * Ons the editor closed.
   */
  default void onEditorClosed(EditorHandle editorHandle) {}

  /**
   * An editor was saved.
   *
   * @param page The editor.
   */
  default void editorSaved(EditorPageHost page) {}
}
