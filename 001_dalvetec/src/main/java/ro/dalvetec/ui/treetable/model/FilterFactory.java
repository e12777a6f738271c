package ro.dalvetec.ui.treetable.model;

/**
 * The filter factory.
 */
public interface FilterFactory {
}
