package ro.dalvetec.exml.view.graphics;

/**
 * Color helpers.
 */
public final class ColorUtils {
}
