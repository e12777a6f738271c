package ro.dalvetec.exml.editor;

/**
 * The base editor manager.
 */
public class BaseEditorManager {
}
