package ro.dalvetec.ecss.dita.mapeditor;

/**
 * The map editor access.
 */
public interface MapEditorAccess {
}
