package ro.dalvetec.exml.editor.xmleditor.actions;

/**
 * The generate documentation action.
 */
public class GenerateDocumentationAction {
}
