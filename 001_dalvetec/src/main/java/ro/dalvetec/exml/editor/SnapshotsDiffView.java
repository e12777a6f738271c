package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.editor.kb.editor.XQueryEditorPage;

/**
 * The snapshots diff view.
 */
public class SnapshotsDiffView {

  /**
   * Creates the snapshots diff view.
   */
  public SnapshotsDiffView(XQueryEditorPage xQueryEditorPage, SnapshotsSource snapshotsSource, boolean flag) {
  }
}
