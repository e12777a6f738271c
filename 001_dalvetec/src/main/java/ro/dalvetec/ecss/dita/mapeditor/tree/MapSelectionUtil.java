package ro.dalvetec.ecss.dita.mapeditor.tree;

/**
 * The map selection util.
 */
public class MapSelectionUtil {
}
