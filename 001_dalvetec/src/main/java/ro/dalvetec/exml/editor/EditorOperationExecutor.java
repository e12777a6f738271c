package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;

/**
 * Use to execute operations of the editor API.
 */
public interface EditorOperationExecutor {
	/**
	 * See {@link IXMLEditorOperation}
	 * @param ops
	 * operations
	 */
	void executeOperations(IXMLEditorOperation ... ops) throws XMLOperationException;

	/**
	 * Performs one operation, as {@link #executeOperations(IXMLEditorOperation...)} does.
	 * @param op
	 * the operation
	 */
	default void performOperation(IXMLEditorOperation op) throws XMLOperationException {
		executeOperations(op);
	}
}
