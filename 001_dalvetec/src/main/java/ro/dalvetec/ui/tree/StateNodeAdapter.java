package ro.dalvetec.ui.tree;

/**
 * The state node adapter.
 */
public class StateNodeAdapter {
}
