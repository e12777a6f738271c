package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xmloperation editor.
 */
public class XMLOperationEditor {
}
