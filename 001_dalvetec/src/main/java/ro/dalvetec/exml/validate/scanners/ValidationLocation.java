package ro.dalvetec.exml.validate.scanners;

/**
 * The validation location.
 */
public class ValidationLocation {
}
