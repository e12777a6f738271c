package ro.dalvetec.exml.editor;

/**
 * The cursor aware editor manager.
 */
public interface CursorAwareEditorManager {
}
