package ro.dalvetec.exml.zip.actions.operations;

/**
 * The paste operation.
 */
public class PasteOperation {
}
