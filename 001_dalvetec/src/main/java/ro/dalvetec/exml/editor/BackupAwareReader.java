package ro.dalvetec.exml.editor;

/**
 * The backup aware reader.
 */
public interface BackupAwareReader {
}
