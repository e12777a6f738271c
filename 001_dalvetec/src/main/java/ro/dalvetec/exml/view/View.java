package ro.dalvetec.exml.view;

/**
 * A part of a diagram or document that is laid out and painted.
 */
public interface View {
}
