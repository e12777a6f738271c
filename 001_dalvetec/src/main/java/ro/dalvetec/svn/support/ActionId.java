package ro.dalvetec.svn.support;

/**
 * The identifiers of the actions of the repository browser.
 */
public enum ActionId {
  /** Action action_repository_branch_tag_id. */
  ACTION_REPOSITORY_BRANCH_TAG_ID,
  /** Action action_repository_copy_url_id. */
  ACTION_REPOSITORY_COPY_URL_ID,
  /** Action action_repository_edit_location_id. */
  ACTION_REPOSITORY_EDIT_LOCATION_ID,
  /** Action action_repository_new_folder_id. */
  ACTION_REPOSITORY_NEW_FOLDER_ID,
  /** Action action_repository_open_id. */
  ACTION_REPOSITORY_OPEN_ID,
  /** Action action_repository_refresh_id. */
  ACTION_REPOSITORY_REFRESH_ID,
  /** Action action_repository_save_as_id. */
  ACTION_REPOSITORY_SAVE_AS_ID,
  /** Action action_repository_show_history_id. */
  ACTION_REPOSITORY_SHOW_HISTORY_ID
}
