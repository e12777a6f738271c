package ro.dalvetec.exml.view;

/**
 * A mouse event on a view.
 */
public class ViewMouseEvent extends ViewEvent {
}
