package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The ditaresult.
 */
public class DITAResult {
}
