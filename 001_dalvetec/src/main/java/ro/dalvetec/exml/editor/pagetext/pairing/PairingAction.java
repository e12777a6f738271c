package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The pairing action.
 */
public class PairingAction {
}
