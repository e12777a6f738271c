package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * The change text node operation.
 */
public class ChangeTextNodeOperation {
}
