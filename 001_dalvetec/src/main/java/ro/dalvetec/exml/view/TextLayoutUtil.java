package ro.dalvetec.exml.view;

/**
 * Splits text into lines that fit a width.
 */
public final class TextLayoutUtil {
}
