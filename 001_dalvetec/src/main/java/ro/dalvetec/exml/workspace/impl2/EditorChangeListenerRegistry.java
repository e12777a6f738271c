package ro.dalvetec.exml.workspace.impl2;

/**
 * The editor change listener registry.
 */
public class EditorChangeListenerRegistry {
}
