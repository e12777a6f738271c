package ro.dalvetec.ui.application.action;

/**
 * The action info.
 */
public interface ActionInfo {
}
