package ro.dalvetec.exml.editor;

/**
 * Adapter implementing both EditorChangeListener and EditorLifecycleListener.
 */ 
public class DocumentEventAdapter implements EditorChangeListener, EditorLifecycleListener {
}
