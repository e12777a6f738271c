package ro.dalvetec.ui.application.menu;

import javax.swing.JMenuItem;

/**
 * A component drawn as a menu item (armed state, icon, text and accelerator), for renderers of
 * lists that look like menus.
 */
public class AntNameUtil extends JMenuItem {
}
