package ro.dalvetec.exml.editor;

/**
 * The snapshots diff view.
 */
public class SnapshotsDiffView {
}
