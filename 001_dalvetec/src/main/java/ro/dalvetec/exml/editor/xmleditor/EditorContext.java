package ro.dalvetec.exml.editor.xmleditor;

/**
 * The editor context.
 */
public class EditorContext {
}
