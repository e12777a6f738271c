package ro.dalvetec.exml.view;

/**
 * A part of a diagram that is laid out and painted on its own, and can be selected.
 */
public interface View {
}
