package ro.dalvetec.ecss.component.ui.support;

/**
 * The cell render model.
 */
public interface CellRenderModel {
}
