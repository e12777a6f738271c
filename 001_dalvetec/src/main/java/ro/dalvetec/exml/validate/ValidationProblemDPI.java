package ro.dalvetec.exml.validate;

/**
 * The validation problem dpi.
 */
public class ValidationProblemDPI {
}
