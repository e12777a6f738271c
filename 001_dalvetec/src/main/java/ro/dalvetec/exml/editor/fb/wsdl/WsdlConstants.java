/*
 * Plain string labels for the WSDL component kinds. Each component's getType returns one of them;
 * for example, WsdlPart returns PART and WsdlPort returns PORT.
 */
package ro.dalvetec.exml.editor.fb.wsdl;

import ro.dalvetec.exml.editor.component.Component2;

/**
 * Some constants for WSDL fragment elements types.
 */
public interface WsdlConstants extends Component2 {
	String MESSAGE = "Message";
	String PORT_TYPE = "Port Type";
	String OPERATION = "Operation";
	String OPERATION_INPUT = "Operation Input";
	String OPERATION_OUTPUT = "Operation Output";
	String OPERATION_FAULT = "Operation Fault";
	String BINDING = "Binding";
	String SERVICE = "Service";
	String PORT = "Port";
	String PART = "Part";
}
