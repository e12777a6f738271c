package ro.dalvetec.exml.view;

/**
 * An input event on a view.
 */
public class ViewEvent {
}
