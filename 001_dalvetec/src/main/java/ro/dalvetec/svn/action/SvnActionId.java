package ro.dalvetec.svn.action;

/**
 * The identifiers of the actions of the SVN client views.
 */
public enum SvnActionId {
  /** Action action_revision_graph_export_id. */
  ACTION_REVISION_GRAPH_EXPORT_ID,
  /** Action action_revision_graph_info_id. */
  ACTION_REVISION_GRAPH_INFO_ID,
  /** Action action_revision_graph_open_with_id. */
  ACTION_REVISION_GRAPH_OPEN_WITH_ID,
  /** Action action_revision_graph_print_id. */
  ACTION_REVISION_GRAPH_PRINT_ID,
  /** Action action_revision_graph_save_as_id. */
  ACTION_REVISION_GRAPH_SAVE_AS_ID,
  /** Action action_revision_graph_save_as_image_id. */
  ACTION_REVISION_GRAPH_SAVE_AS_IMAGE_ID,
  /** Action action_revision_graph_show_history_id. */
  ACTION_REVISION_GRAPH_SHOW_HISTORY_ID,
  /** Action action_treecompare_annotate_id. */
  ACTION_TREECOMPARE_ANNOTATE_ID,
  /** Action action_treecompare_check_out_id. */
  ACTION_TREECOMPARE_CHECK_OUT_ID,
  /** Action action_treecompare_compare_id. */
  ACTION_TREECOMPARE_COMPARE_ID,
  /** Action action_treecompare_copy_to_id. */
  ACTION_TREECOMPARE_COPY_TO_ID,
  /** Action action_treecompare_info_id. */
  ACTION_TREECOMPARE_INFO_ID,
  /** Action action_treecompare_open_id. */
  ACTION_TREECOMPARE_OPEN_ID,
  /** Action action_treecompare_open_with_id. */
  ACTION_TREECOMPARE_OPEN_WITH_ID,
  /** Action action_treecompare_save_as_id. */
  ACTION_TREECOMPARE_SAVE_AS_ID,
  /** Action action_wc_commit_id. */
  ACTION_WC_COMMIT_ID,
  /** Action action_wc_edit_conflict_id. */
  ACTION_WC_EDIT_CONFLICT_ID,
  /** Action action_wc_ignore_id. */
  ACTION_WC_IGNORE_ID,
  /** Action action_wc_mark_as_merged_id. */
  ACTION_WC_MARK_AS_MERGED_ID,
  /** Action action_wc_new_folder_id. */
  ACTION_WC_NEW_FOLDER_ID,
  /** Action action_wc_show_hide_deleted_items_id. */
  ACTION_WC_SHOW_HIDE_DELETED_ITEMS_ID,
  /** Action action_wc_show_hide_ignored_dirs_content_id. */
  ACTION_WC_SHOW_HIDE_IGNORED_DIRS_CONTENT_ID,
  /** Action action_wc_show_hide_ignored_items_id. */
  ACTION_WC_SHOW_HIDE_IGNORED_ITEMS_ID,
  /** Action action_wc_show_hide_unversioned_dirs_content_id. */
  ACTION_WC_SHOW_HIDE_UNVERSIONED_DIRS_CONTENT_ID,
  /** Action action_wc_synchronize_id. */
  ACTION_WC_SYNCHRONIZE_ID,
  /** Action action_wc_update_to_revision_depth_id. */
  ACTION_WC_UPDATE_TO_REVISION_DEPTH_ID,
  /** Action action_wc_working_copies_manager_id. */
  ACTION_WC_WORKING_COPIES_MANAGER_ID
}
