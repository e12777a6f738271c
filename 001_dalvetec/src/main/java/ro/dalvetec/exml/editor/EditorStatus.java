package ro.dalvetec.exml.editor;

/**
 * The editor status.
 */
public class EditorStatus {
}
