package ro.dalvetec.ui.application;

/**
 * What a main frame is given by the launcher that creates it.
 */
public interface MainFrameContext {
}
