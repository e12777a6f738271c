package ro.dalvetec.ecss.component.ui.frame.popup;

/**
 * The dita maps popup menu.
 */
public class DitaMapsPopupMenu {
}
