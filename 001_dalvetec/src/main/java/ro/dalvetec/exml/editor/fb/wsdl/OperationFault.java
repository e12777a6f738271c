/*
 * Describes a WSDL operation fault: it reports OPERATION_FAULT as its type, matches fault
 * elements, is never an output, and also treats the SOAP 1.1 and 1.2 binding namespaces as SOAP.
 */
package ro.dalvetec.exml.editor.fb.wsdl;

/**
 * Represent the fault operation from the WSDL document.
 */
public class OperationFault extends OperationMessage implements FaultMarker {
	@Override
	public String getType() {
		return OPERATION_FAULT;
	}

	@Override
	protected boolean isSoapNamespace(String ns) {
		return  super.isSoapNamespace(ns) || 
				"http://schemas.xmlsoap.org/wsdl/soap/".equals(ns) || "http://schemas.xmlsoap.org/wsdl/soap12/".equals(ns);
	}

	@Override
	protected String getElementName() {
		return "fault";
	}

	@Override
	protected boolean isOutputOperation() {
		return false;
	}
}
