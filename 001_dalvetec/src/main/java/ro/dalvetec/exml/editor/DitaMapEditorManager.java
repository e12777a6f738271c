package ro.dalvetec.exml.editor;

/**
 * The dita map editor manager.
 */
public interface DitaMapEditorManager {
}
