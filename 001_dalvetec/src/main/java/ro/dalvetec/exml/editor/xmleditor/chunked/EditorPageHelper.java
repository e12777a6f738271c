package ro.dalvetec.exml.editor.xmleditor.chunked;

/**
 * The editor page helper.
 */
public class EditorPageHelper {
}
