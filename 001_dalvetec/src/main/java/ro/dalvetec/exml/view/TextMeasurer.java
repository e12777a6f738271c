package ro.dalvetec.exml.view;

/**
 * Measures text in the font of a component.
 */
public class TextMeasurer {
}
