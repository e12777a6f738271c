package ro.dalvetec.exml.workspace.api.util.validation;

/**
 * The validation util access.
 */
public interface ValidationUtilAccess {
}
