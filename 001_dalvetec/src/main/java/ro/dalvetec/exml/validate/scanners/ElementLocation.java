package ro.dalvetec.exml.validate.scanners;

/**
 * The element location.
 */
public class ElementLocation {
}
