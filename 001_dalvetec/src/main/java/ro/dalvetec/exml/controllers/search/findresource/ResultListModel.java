package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The result list model.
 */
public interface ResultListModel {
}
