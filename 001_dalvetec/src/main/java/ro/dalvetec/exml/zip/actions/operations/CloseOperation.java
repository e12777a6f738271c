package ro.dalvetec.exml.zip.actions.operations;

/**
 * The close operation.
 */
public class CloseOperation {
}
