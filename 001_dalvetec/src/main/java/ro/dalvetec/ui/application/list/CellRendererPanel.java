package ro.dalvetec.ui.application.list;

/**
 * The cell renderer panel.
 */
public interface CellRendererPanel {
}
