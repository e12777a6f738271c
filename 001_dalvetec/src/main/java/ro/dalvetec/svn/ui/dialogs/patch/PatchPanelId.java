package ro.dalvetec.svn.ui.dialogs.patch;

/**
 * The pages of the patch dialog.
 */
public enum PatchPanelId {
  /** patch type panel id. */
  PATCH_TYPE_PANEL_ID,
  /** patch wc against revision panel id. */
  PATCH_WC_AGAINST_REVISION_PANEL_ID,
  /** patch between revisions panel id. */
  PATCH_BETWEEN_REVISIONS_PANEL_ID,
  /** patch urls panel id. */
  PATCH_URLS_PANEL_ID,
  /** patch options panel id. */
  PATCH_OPTIONS_PANEL_ID
}
