package ro.dalvetec.exml.zip.actions.operations;

/**
 * The open operation.
 */
public class OpenOperation {
}
