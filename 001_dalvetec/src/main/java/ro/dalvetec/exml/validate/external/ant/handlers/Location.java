package ro.dalvetec.exml.validate.external.ant.handlers;

/**
 * The location.
 */
public class Location {
}
