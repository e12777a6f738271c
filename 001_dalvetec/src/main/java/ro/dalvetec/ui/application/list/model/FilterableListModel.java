package ro.dalvetec.ui.application.list.model;

/**
 * The filterable list model.
 */
public class FilterableListModel<T> {
}
