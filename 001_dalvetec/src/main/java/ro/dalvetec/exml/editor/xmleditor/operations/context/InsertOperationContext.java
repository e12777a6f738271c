package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * The insert operation context.
 */
public class InsertOperationContext {
}
