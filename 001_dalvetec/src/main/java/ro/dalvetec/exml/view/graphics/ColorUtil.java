package ro.dalvetec.exml.view.graphics;

/**
 * Mixes colors.
 */
public final class ColorUtil {
}
