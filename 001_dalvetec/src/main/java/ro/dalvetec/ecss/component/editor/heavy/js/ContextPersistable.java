package ro.dalvetec.ecss.component.editor.heavy.js;

/**
 * The context persistable.
 */
public class ContextPersistable {
}
