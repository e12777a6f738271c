package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The stateful action.
 */
public interface StatefulAction {
}
