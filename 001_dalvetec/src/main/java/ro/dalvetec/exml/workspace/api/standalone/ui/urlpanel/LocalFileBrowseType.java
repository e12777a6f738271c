package ro.dalvetec.exml.workspace.api.standalone.ui.urlpanel;

/**
 * The local file browse type.
 */
public interface LocalFileBrowseType {
  /**
   * Get internal id mapping.
   * @return The internal id mapping.
   */
  Object getInternalIdMapping(); /*W6?*/
}
