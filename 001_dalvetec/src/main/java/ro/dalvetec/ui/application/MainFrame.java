package ro.dalvetec.ui.application;

/**
 * The main frame.
 */
public interface MainFrame {
}
