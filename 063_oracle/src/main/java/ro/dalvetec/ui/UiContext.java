package ro.dalvetec.ui;

/**
 * The ui context.
 */
public interface UiContext {
}
