package ro.dalvetec.ui;

/**
 * The uicontext.
 */
public interface UIContext {
}
