package ro.dalvetec.exml.controllers.resources.findresource;

/**
 * The find resource opener.
 */
public class FindResourceOpener {
}
