package ro.dalvetec.exml.validate.script;

/**
 * The validation handlers.
 */
public class ValidationHandlers {
}
