package ro.dalvetec.ui.renderer;

/**
 * The text list cell renderer.
 */
public class TextListCellRenderer {
}
