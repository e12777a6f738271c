package ro.dalvetec.exml.zip.actions.operations;

/**
 * The preview operation.
 */
public class PreviewOperation {
}
