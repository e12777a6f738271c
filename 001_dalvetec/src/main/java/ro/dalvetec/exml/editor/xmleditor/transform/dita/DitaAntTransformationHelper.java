package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The dita ant transformation helper.
 */
public class DitaAntTransformationHelper {
}
