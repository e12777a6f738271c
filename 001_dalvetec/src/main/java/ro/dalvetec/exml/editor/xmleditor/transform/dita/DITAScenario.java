package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The ditascenario.
 */
public class DITAScenario {
}
