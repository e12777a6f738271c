package ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel;

/**
 * The input url component provider.
 */
public interface InputUrlComponentProvider {
}
