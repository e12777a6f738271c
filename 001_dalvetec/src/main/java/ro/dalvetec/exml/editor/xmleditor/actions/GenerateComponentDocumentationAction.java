package ro.dalvetec.exml.editor.xmleditor.actions;

/**
 * The generate component documentation action.
 */
public class GenerateComponentDocumentationAction {
}
