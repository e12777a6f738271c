package ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel;

/**
 * The local file browse type.
 */
public interface LocalFileBrowseType {
}
