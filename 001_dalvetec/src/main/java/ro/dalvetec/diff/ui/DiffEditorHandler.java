package ro.dalvetec.diff.ui;

/**
 * Told about the life of the editors of a comparison.
 */
public interface DiffEditorHandler {

  /** An editor became active. */
  void handleEditorActivated();

  /** The content of an editor changed. */
  void handleEditorChanged();

  /** An editor was saved. */
  void handleEditorSaved();

  /** An editor was closed. */
  void handleEditorClosed();
}
