package ro.dalvetec.exml.editor;

/**
 * The icon label.
 */
public class IconLabel {
}
