package ro.dalvetec.exml.zip.actions.operations;

/**
 * The validate operation.
 */
public class ValidateOperation {
}
