/*
 * Checked exception raised when a signing certificate or private key cannot be set up.
 */
package ro.dalvetec.exml.editor.xmleditor.signature;

public class SignatureSetupException extends Exception {

	public SignatureSetupException(){
		super();
	}
	
	public SignatureSetupException(String message){
		super(message);
	}
	
}
