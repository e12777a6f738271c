package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * The set attribute operation.
 */
public class SetAttributeOperation {
}
