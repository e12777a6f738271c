package ro.dalvetec.exml.editor.fb.wsdl;

import ro.dalvetec.exml.editor.fb.model.QualifiedName;

/**
 * Represent a WSDL component which references an operation.
 */
public interface WsdlOperationHolder extends WsdlConstants {
	/**
	 * Qualified name of the operation this component refers to.
	 */
	QualifiedName getOperationName();
}
