package ro.dalvetec.exml.editor.fb.wsdl;

import ro.dalvetec.exml.editor.fb.model.QualifiedName;

/**
 * Component that has an owner component.
 */
public interface WsdlOwnerHolder extends WsdlConstants {
	/**
	 * Get the qualified name of the owner of this component.
	 */
	QualifiedName getOwnerName();
}
