package ro.dalvetec.exml.view;

/**
 * A view that colors its scroll bars while something is hovered.
 */
public interface ScrollColoringView {
}
