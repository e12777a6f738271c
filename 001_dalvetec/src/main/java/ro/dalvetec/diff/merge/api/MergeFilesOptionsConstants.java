package ro.dalvetec.diff.merge.api;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Constants for the merge files options.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface MergeFilesOptionsConstants {
  
  /**
   * Virtual path for the personal modified files directory.
   */
  String VIRTUAL_PATH_FOR_PERSONAL_MODIFIED_FILES_DIRECTORY = "merge.real.directory.for.display.key";
  
  /**
   * FILTER modes key.
   */
  String FILTER_MODES_KEY = "merge.filter.mode.key";

  /** Merge dialog title. */
  String MERGE_DIALOG_TITLE = "merge.dialog.title.key";

  /** Show only files modified by you tooltip. */
  String SHOW_ONLY_FILES_MODIFIED_BY_YOU_TOOLTIP = "merge.filter.show_only_files_modified_by_you.tooltip";

  /** Show only conflicting files tooltip. */
  String SHOW_ONLY_CONFLICTING_FILES_TOOLTIP = "merge.filter.show_only_conflicting_files.tooltip";

  /** Show only files modified by others tooltip. */
  String SHOW_ONLY_FILES_MODIFIED_BY_OTHERS_TOOLTIP = "merge.filter.show_only_files_modified_by_others.tooltip";

  /** Show only files modified by you and by others tooltip. */
  String SHOW_ONLY_FILES_MODIFIED_BY_YOU_AND_OTHERS_TOOLTIP = "merge.filter.show_only_files_modified_by_you_and_others.tooltip";

  /** Show all files tooltip. */
  String SHOW_ALL_FILES_TOOLTIP = "merge.filter.show_all_files.tooltip";
  
  /** File not modified. */
  String NOT_MODIFIED = "merge.status.not_modified";
  
  /** Added by you. */
  String ADDED_BY_YOU = "merge.status.added_by_you";
  
  /** Added by others. */
  String ADDED_BY_OTHERS = "merge.status.added_by_others";
  
  /** Deleted by you. */
  String DELETED_BY_YOU = "merge.status.deleted_by_you";
  
  /** Deleted by others. */
  String DELETED_BY_OTHERS = "merge.status.deleted_by_others";
  
  /** Deleted by you and by others. */
  String DELETED_BY_YOU_AND_BY_OTHERS = "merge.status.deleted_by_you_and_by_others";
  
  /** Deleted by you and modified by others. */
  String DELETED_BY_YOU_AND_MODIFIED_BY_OTHERS = "merge.status.deleted_by_you_and_modified_by_others";
  
  /** Modified by you. */
  String MODIFIED_BY_YOU = "merge.status.modified_by_you";
  
  /** Modified by others. */
  String MODIFIED_BY_OTHERS = "merge.status.modified_by_others";
  
  /** Modified by you and by others. */
  String MODIFIED_BY_YOU_AND_BY_OTHERS = "merge.status.modified_by_you_and_by_others";
  
  /** Modified by you and deleted by others. */
  String MODIFIED_BY_YOU_AND_DELETED_BY_OTHERS = "merge.status.modified_by_you_and_deleted_by_others";
  
  /** Added by you and by others. */
  String ADDED_BY_YOU_AND_BY_OTHERS = "merge.status.added_by_you_and_by_others";

  /** Modified by you and by others, mergeable. */
  String MODIFIED_BY_YOU_AND_BY_OTHERS_MERGEABLE = "merge.status.modified_by_you_and_by_others_mergeable";
  
  /** Merge operation changes made by others label */
  String MERGE_OPERATION_SUMMARY_CHANGE_MADE_BY_OTHERS_LABEL = "merge.operation.summary.change_made_by_others_label";

  /** Merge operation changes made by you label */
  String MERGE_OPERATION_SUMMARY_YOUR_CHANGES_LABEL = "merge.operation.summary.your_changes_label";

  /** Merge operation changes made by both you and others label */
  String MERGE_OPERATION_SUMMARY_CONFLICTS_LABEL = "merge.operation.summary.conflicts_label";

  /** Merge operation no changes found label */
  String MERGE_OPERATION_SUMMARY_NO_CHANGES_FOUND_LABEL = "merge.operation.summary.no_changes_found_label";
  
  /** The description of left panel header */
  String LEFT_DIFF_PANEL_DESCRIPTION = "merge.left.diff.panel.description";
  
  /** The description of right panel header */
  String RIGHT_DIFF_PANEL_DESCRIPTION = "merge.right.diff.panel.description";
  
  
  /**
   * The filter modes.
   */
  @API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
  public interface FilterModeValues {
    
    /** Show all files mode */
    public String SHOW_ALL_FILES = "merge.filter.show_all_files";
    
    /** Show only files modified by others mode */
    public String SHOW_ONLY_FILES_MODIFIED_BY_OTHERS = "merge.filter.show_only_files_modified_by_others";
    
    /** Show only files modified by you and others mode */
    public String SHOW_ONLY_FILES_MODIFIED_BY_YOU_AND_OTHERS = "merge.filter.show_only_files_modified_by_you_and_others";
    
    /** Show only files modified by you mode */
    public String SHOW_ONLY_FILES_MODIFIED_BY_YOU = "merge.filter.show_only_files_modified_by_you";
    
    /** Show only conflicting files mode */
    public String SHOW_ONLY_CONFLICTING_FILES = "merge.filter.show_only_conflicting_files";
  }

}
