package ro.dalvetec.exml.zip.actions.operations;

/**
 * The refresh operation.
 */
public class RefreshOperation {
}
