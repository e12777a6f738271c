package ro.dalvetec.exml.editor;

/**
 * The snapshots source.
 */
public interface SnapshotsSource {
}
