package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

/**
 * The context persistable.
 */
public interface ContextPersistable {
}
