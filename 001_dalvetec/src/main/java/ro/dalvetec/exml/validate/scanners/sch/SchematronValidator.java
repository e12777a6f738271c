package ro.dalvetec.exml.validate.scanners.sch;

/**
 * The schematron validator.
 */
public class SchematronValidator {
}
