package ro.dalvetec.exml.zip.actions.operations;

/**
 * The new file operation.
 */
public interface NewFileOperation {
}
