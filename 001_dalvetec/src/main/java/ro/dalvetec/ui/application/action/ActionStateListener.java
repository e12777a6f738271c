package ro.dalvetec.ui.application.action;

/**
 * The action state listener.
 */
public interface ActionStateListener {
}
