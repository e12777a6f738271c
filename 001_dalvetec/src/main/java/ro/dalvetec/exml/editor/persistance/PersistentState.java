package ro.dalvetec.exml.editor.persistance;

/**
 * The persistent state.
 */
public class PersistentState {
}
