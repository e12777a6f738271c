package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The decode selection action.
 */
public class DecodeSelectionAction {
}
