package ro.dalvetec.exml.editor.xmleditor.operations.context;

/**
 * The xmloperation context impl.
 */
public class XMLOperationContextImpl {
}
