package ro.dalvetec.exml.zip.actions.operations;

/**
 * The rename operation.
 */
public interface RenameOperation {
}
