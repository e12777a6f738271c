package ro.dalvetec.exml.zip.actions.operations;

/**
 * The copy location operation.
 */
public interface CopyLocationOperation {
}
