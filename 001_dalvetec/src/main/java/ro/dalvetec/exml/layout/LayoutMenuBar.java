package ro.dalvetec.exml.layout;

import javax.swing.JMenuBar;

import ro.dalvetec.exml.editor.MainMenuBar;

/**
 * Layout version of menu bar.
 */
public class LayoutMenuBar extends JMenuBar implements MainMenuBar {
}
