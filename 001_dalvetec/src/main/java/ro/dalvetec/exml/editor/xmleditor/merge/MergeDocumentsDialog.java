package ro.dalvetec.exml.editor.xmleditor.merge;

/**
 * The merge documents dialog.
 */
public interface MergeDocumentsDialog {
}
