package ro.dalvetec.exml.controllers.findresource.search;

/**
 * The search panel base.
 */
public class SearchPanelBase {
}
