package ro.dalvetec.exml.editor;

/**
 * The main menu bar.
 */
public interface MainMenuBar {
}
