package ro.dalvetec.exml.view;

/**
 * A view whose font size can be changed.
 */
public interface ZoomableView {
}
