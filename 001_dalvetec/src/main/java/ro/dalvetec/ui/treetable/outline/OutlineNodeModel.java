package ro.dalvetec.ui.treetable.outline;

/**
 * The outline node model.
 */
public interface OutlineNodeModel {
}
