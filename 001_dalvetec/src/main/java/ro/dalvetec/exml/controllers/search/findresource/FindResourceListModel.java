package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The find resource list model.
 */
public interface FindResourceListModel {
}
