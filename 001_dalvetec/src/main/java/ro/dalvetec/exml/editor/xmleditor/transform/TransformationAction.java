package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The transformation action.
 */
public class TransformationAction {
}
