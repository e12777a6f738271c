package ro.dalvetec.exml.editor;

/**
 * Told when the recovery copies of the documents of an editor area are to be saved or removed.
 */
public interface AutorecoveryListener extends AutorecoveryHandler {
}
