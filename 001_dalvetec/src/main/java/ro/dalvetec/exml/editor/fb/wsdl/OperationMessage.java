package ro.dalvetec.exml.editor.fb.wsdl;

/**
 * Operation message.
 */
public class OperationMessage {}
