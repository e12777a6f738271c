package ro.dalvetec.exml.editor.xmleditor.actions;

/**
 * The transformation action.
 */
public class TransformationAction {
}
