package ro.dalvetec.exml.validate.external.json;

/**
 * The jsonvalidation util.
 */
public class JSONValidationUtil {
}
