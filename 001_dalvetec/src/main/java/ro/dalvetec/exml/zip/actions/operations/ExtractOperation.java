package ro.dalvetec.exml.zip.actions.operations;

/**
 * The extract operation.
 */
public interface ExtractOperation {
}
