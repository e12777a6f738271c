package ro.dalvetec.exml.editor.fb.wsdl;

/**
 * Represent the output operation from the WSDL document.
 */
public class OperationOutput extends OperationMessage implements OutputMarker {
	@Override
	public String getType() {
		return OPERATION_OUTPUT;
	}

	@Override
	protected String getElementName() {
		return "output";
	}
	
	/**
	 * Marks this message as the output of its operation. OperationFault returns false here.
	 */
	@Override
	protected boolean isOutputOperation() {
		return true;
	}
}
