package ro.dalvetec.exml.zip.actions.operations;

/**
 * The cut operation.
 */
public class CutOperation {
}
