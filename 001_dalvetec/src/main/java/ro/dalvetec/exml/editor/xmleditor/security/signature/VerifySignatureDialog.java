package ro.dalvetec.exml.editor.xmleditor.security.signature;

/**
 * The verify signature dialog.
 */
public interface VerifySignatureDialog {
}
