package ro.dalvetec.ui;

/**
 * The named item list model.
 */
public interface NamedItemListModel {
}
