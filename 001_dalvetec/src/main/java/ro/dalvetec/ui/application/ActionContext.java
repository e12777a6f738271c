package ro.dalvetec.ui.application;

/**
 * The action context.
 */
public interface ActionContext {
}
