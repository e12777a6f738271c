package ro.dalvetec.exml.editor;

/**
 * The results view values.
 */
public enum ResultsView {
  /** Find_in_files_results. */
  FIND_IN_FILES_RESULTS,
  /** Find_all_text_page_results. */
  FIND_ALL_TEXT_PAGE_RESULTS;
}
