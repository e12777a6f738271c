package ro.dalvetec.exml.editor.json.menu;

/**
 * Json menu extensions.
 */
public class JsonMenuExtensions {}
