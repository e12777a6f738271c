package ro.dalvetec.exml.editor.wsdl.soap;

/**
 * Wsdl tester.
 */
public class WSDLTester {}
