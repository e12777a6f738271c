package ro.dalvetec.exml.editor.xmleditor.security.signature;

/**
 * The sign dialog.
 */
public interface SignDialog {
}
