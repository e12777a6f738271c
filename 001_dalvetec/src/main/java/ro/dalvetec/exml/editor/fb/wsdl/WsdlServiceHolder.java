package ro.dalvetec.exml.editor.fb.wsdl;

import ro.dalvetec.exml.editor.fb.model.QualifiedName;

/**
 * Represent a WSDL component which references a service.
 */
public interface WsdlServiceHolder extends WsdlConstants {
	/**
	 * Qualified name of the referenced service. WsdlPort returns null unless its parent is a named
	 * service element.
	 */
	QualifiedName getService();
}
