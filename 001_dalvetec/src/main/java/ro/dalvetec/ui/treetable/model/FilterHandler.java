package ro.dalvetec.ui.treetable.model;

/**
 * The filter handler.
 */
public interface FilterHandler {
}
