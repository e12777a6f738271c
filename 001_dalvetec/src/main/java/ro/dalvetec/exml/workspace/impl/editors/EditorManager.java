package ro.dalvetec.exml.workspace.impl.editors;

/**
 * The editor manager.
 */
public class EditorManager {
}
