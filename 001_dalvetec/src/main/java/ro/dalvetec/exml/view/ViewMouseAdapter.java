package ro.dalvetec.exml.view;

/**
 * Receives the mouse events of a view.
 */
public abstract class ViewMouseAdapter {
}
