package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The cclosure30.
 */
public class CClosure30 {
}
