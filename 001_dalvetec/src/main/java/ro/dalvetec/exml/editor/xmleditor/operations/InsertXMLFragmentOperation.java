package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * The insert xmlfragment operation.
 */
public class InsertXMLFragmentOperation {
}
