package ro.dalvetec.exml.zip.actions.operations;

/**
 * The new folder operation.
 */
public interface NewFolderOperation {
}
