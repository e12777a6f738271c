package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The extensions dialog.
 */
public class ExtensionsDialog {
}
