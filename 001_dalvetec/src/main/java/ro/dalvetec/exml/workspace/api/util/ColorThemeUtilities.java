package ro.dalvetec.exml.workspace.api.util;

/**
 * The color theme utilities.
 */
public interface ColorThemeUtilities {
}
