package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The dita map transformation helper.
 */
public class DitaMapTransformationHelper {
}
