package ro.dalvetec.exml.zip.actions.operations;

/**
 * The open in browser operation.
 */
public class OpenInBrowserOperation {
}
