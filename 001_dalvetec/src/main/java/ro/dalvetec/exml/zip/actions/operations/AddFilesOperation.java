package ro.dalvetec.exml.zip.actions.operations;

/**
 * The add files operation.
 */
public interface AddFilesOperation {
}
