package ro.dalvetec.exml.editor;

/**
 * An editor manager listener that ignores every event; subclasses override the ones they need.
 */
public class EditorManagerAdapter implements EditorManagerListener {
}
