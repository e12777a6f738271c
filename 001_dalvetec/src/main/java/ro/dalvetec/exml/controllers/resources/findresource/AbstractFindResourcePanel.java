package ro.dalvetec.exml.controllers.resources.findresource;

/**
 * The abstract find resource panel.
 */
public class AbstractFindResourcePanel {
}
