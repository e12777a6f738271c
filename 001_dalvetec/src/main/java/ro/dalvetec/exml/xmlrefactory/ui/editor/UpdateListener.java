package ro.dalvetec.exml.xmlrefactory.ui.editor;

/**
 * The update listener.
 */
public interface UpdateListener {
}
