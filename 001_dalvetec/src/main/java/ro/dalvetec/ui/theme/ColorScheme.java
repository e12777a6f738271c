package ro.dalvetec.ui.theme;

/**
 * The color scheme.
 */
public class ColorScheme {
}
