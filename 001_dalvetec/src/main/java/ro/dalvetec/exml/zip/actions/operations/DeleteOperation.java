package ro.dalvetec.exml.zip.actions.operations;

/**
 * The delete operation.
 */
public class DeleteOperation {
}
