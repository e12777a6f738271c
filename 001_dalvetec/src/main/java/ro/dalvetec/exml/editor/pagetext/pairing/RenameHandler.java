package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The rename handler.
 */
public class RenameHandler {
}
