package ro.dalvetec.exml.editor;

/**
 * The editor page info.
 */
public class EditorPageInfo {
}
