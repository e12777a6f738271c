package ro.dalvetec.ui.application;

/**
 * The scroll pane wrapper.
 */
public class ScrollPaneWrapper {
}
