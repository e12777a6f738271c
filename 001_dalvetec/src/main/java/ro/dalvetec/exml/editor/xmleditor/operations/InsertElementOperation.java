package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * The insert element operation.
 */
public class InsertElementOperation {
}
