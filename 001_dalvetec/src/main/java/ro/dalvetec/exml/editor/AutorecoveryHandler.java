package ro.dalvetec.exml.editor;

/**
 * The autorecovery handler.
 */
public interface AutorecoveryHandler {
}
