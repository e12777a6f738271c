package ro.dalvetec.exml.workspace.authorpreview;

/**
 * The key manager access.
 */
public class KeyManagerAccess {
}
