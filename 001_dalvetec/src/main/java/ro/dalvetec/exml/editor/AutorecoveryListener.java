package ro.dalvetec.exml.editor;

/**
 * The autorecovery listener.
 */
public interface AutorecoveryListener {
}
