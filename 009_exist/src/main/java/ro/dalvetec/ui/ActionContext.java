package ro.dalvetec.ui;

/**
 * The action context.
 */
public interface ActionContext {
}
