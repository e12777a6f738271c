package ro.dalvetec.exml.workspace.api.util;

/**
 * The color theme.
 */
public interface ColorTheme {
}
