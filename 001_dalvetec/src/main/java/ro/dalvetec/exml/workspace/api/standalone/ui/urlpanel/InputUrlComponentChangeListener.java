package ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel;

/**
 * The input url component change listener.
 */
public interface InputUrlComponentChangeListener {
}
