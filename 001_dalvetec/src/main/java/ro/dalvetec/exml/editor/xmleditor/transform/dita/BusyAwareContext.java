package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The busy aware context.
 */
public interface BusyAwareContext {
}
