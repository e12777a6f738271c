package ro.dalvetec.exml.view;

/**
 * A key event on a view.
 */
public class ViewKeyEvent extends ViewEvent {
}
