package ro.dalvetec.exml.zip.actions.operations;

/**
 * The copy operation.
 */
public class CopyOperation {
}
