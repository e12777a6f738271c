package ro.dalvetec.exml.view;

/**
 * The component that hosts a view: fonts, repaint, scrolling, cursor and focus.
 */
public interface HostComponentBase {
}
