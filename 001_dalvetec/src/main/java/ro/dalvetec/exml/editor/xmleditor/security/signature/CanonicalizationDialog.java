package ro.dalvetec.exml.editor.xmleditor.security.signature;

/**
 * The canonicalization dialog.
 */
public interface CanonicalizationDialog {
}
