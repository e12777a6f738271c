package ro.dalvetec.exml.editor;

/**
 * The editor manager impl.
 */
public class EditorManagerImpl {
}
