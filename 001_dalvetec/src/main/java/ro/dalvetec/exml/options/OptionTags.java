package ro.dalvetec.exml.options;

/**
 * Keys of marker options: fresh default options set them, so that options written by an older
 * version (which lack them) can be told apart and upgraded.
 */
public interface OptionTags {

  /**
   * Set when the HTTP connection options have their current form.
   */
  String HTTP_OPTION_FLAG = "http.options.current.form";

  /**
   * Set when the transformation scenarios may be stored in the project.
   */
  String PROJECT_SCENARIOS_FLAG = "project.scenarios.current.form";

  /**
   * Set when the filter histories have their current form.
   */
  String FILTER_HISTORY_FLAG = "filter.history.current.form";

  /**
   * Set when the review and entities filter histories have their current form.
   */
  String FILTER_HISTORY_SECOND_FLAG = "filter.history.second.current.form";
}
