package ro.dalvetec.ui.application;

/**
 * The main frame context.
 */
public interface MainFrameContext {
}
