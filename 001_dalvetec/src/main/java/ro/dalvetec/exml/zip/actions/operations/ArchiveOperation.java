package ro.dalvetec.exml.zip.actions.operations;

/**
 * The archive operation.
 */
public interface ArchiveOperation {
}
