package ro.dalvetec.exml.editor;

/**
 * The drop location.
 */
public class DropLocation {
}
