package ro.dalvetec.ui;

/**
 * The view context.
 */
public interface ViewContext {
}
