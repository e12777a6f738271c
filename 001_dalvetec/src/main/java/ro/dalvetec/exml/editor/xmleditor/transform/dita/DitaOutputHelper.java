package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The dita output helper.
 */
public interface DitaOutputHelper {
}
