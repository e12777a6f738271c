package ro.dalvetec.ui.application.menu;

import javax.swing.JMenuBar;

/**
 * The menu bar of an application window.
 */
public class ApplicationMenuBar extends JMenuBar {
}
