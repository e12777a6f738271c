package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The cclosure28.
 */
public class CClosure28 {
}
