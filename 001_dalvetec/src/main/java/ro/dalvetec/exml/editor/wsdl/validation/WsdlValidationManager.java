package ro.dalvetec.exml.editor.wsdl.validation;

import ro.dalvetec.exml.editor.wsdl.soap.WSDLTester;

/**
 * The WSDL SOAP analyser, as the actions that hand it a WSDL see it.
 */
public interface WsdlValidationManager {

  /**
   * @return The analyser of the application.
   */
  static WsdlValidationManager getInstance() {
    return WSDLTester.getInstance();
  }

  /**
   * Loads the SOAP operations of a WSDL in the analyser.
   *
   * @param document The parsed WSDL.
   */
  void setDocument(WsdlDocument document);

  /**
   * Shows the analyser, where the user sends the requests of the loaded operations.
   */
  void runValidation();
}
