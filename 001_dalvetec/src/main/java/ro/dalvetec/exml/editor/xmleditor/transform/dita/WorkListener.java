package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The work listener.
 */
public interface WorkListener {
}
