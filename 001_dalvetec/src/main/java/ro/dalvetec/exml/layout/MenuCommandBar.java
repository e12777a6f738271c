package ro.dalvetec.exml.layout;

/**
 * The menu bar of the window as a dockable bar, which the layout uses when the system's
 * accessibility bridge is off on Windows.
 */
public class MenuCommandBar extends CommandLayoutMenuBar {
}
