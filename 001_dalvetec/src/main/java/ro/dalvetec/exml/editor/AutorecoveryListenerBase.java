package ro.dalvetec.exml.editor;

/**
 * The autorecovery listener base.
 */
public class AutorecoveryListenerBase {
}
