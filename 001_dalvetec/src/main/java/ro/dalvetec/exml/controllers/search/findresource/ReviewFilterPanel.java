package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The review filter panel.
 */
public class ReviewFilterPanel {
}
