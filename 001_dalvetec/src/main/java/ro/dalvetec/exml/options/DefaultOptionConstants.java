package ro.dalvetec.exml.options;

import ro.dalvetec.ecss.conditions.ProfileConditionInfoPO;
import ro.dalvetec.ui.table.group.GroupTableColumnModelInfo;

/**
 * Default values that are too large or too shared to be written inline where the default options
 * are set: filter patterns, element lists, colors, the sample profiling conditions and the stored
 * layouts of the result tables.
 * <p>
 * The arrays are shared: callers must not change them.
 */
public final class DefaultOptionConstants {

  /** Not instantiated. */
  private DefaultOptionConstants() {
  }

  /** The most content references one topic may hold before the map checks warn. */
  public static final int DEFAULT_TOPIC_CONTENT_REFS_LIMIT = 1000;

  /** The XML Schema version used when a document does not ask for one. */
  public static final String DEFAULT_XML_SCHEMA_VERSION = "1.0";

  /** Whether the structure around the caret is highlighted in the visual editor. */
  public static final boolean DEFAULT_SHOW_CARET_PROXIMITY_HIGHLIGHT = true;

  // ---------------------------------------------------------------- directory comparison

  /** File names compared by default: all of them. One comma-separated pattern list. */
  public static final String[] DEFAULT_DIFF_DIRS_INCLUDE_FILES = {"*"};
  /** Files left out of a comparison by default: none. */
  public static final String[] DEFAULT_DIFF_DIRS_EXCLUDE_FILES = {""};
  /** Folders compared by default: all of them. */
  public static final String[] DEFAULT_DIFF_DIRS_INCLUDE_FOLDERS = {"*"};
  /** Folders left out by default: version control bookkeeping folders. */
  public static final String[] DEFAULT_DIFF_DIRS_EXCLUDE_FOLDERS = {".svn,.git,CVS,.hg"};

  /** The same default as {@link #DEFAULT_DIFF_DIRS_INCLUDE_FILES}, the name the compare report uses. */
  public static final String[] DEFAULT_INCLUDE_FILES_FILTER = DEFAULT_DIFF_DIRS_INCLUDE_FILES;
  /** The same default as {@link #DEFAULT_DIFF_DIRS_EXCLUDE_FILES}. */
  public static final String[] DEFAULT_EXCLUDE_FILES_FILTER = DEFAULT_DIFF_DIRS_EXCLUDE_FILES;
  /** The same default as {@link #DEFAULT_DIFF_DIRS_INCLUDE_FOLDERS}. */
  public static final String[] DEFAULT_INCLUDE_FOLDERS_FILTER = DEFAULT_DIFF_DIRS_INCLUDE_FOLDERS;
  /** The same default as {@link #DEFAULT_DIFF_DIRS_EXCLUDE_FOLDERS}. */
  public static final String[] DEFAULT_EXCLUDE_FOLDERS_FILTER = DEFAULT_DIFF_DIRS_EXCLUDE_FOLDERS;

  // ---------------------------------------------------------------- orphan resources search

  /** Resources checked for references: images and other media. */
  public static final String[] DEFAULT_ORPHAN_INCLUDE_FILES = {
      "*.png,*.jpg,*.jpeg,*.gif,*.svg,*.bmp,*.tif,*.tiff,*.mp4,*.mp3,*.pdf"};
  /** Resources never reported as orphans. */
  public static final String[] DEFAULT_ORPHAN_EXCLUDE_FILES = {""};
  /** Folders not searched. */
  public static final String[] DEFAULT_ORPHAN_EXCLUDE_DIRECTORIES = {".svn,.git,CVS,.hg,out,temp"};

  // ---------------------------------------------------------------- editing

  /** Prefix to namespace mappings offered to XPath expressions, as "prefix=namespace" entries. */
  public static final String[] DEFAULT_XPATH_PROXY_NS_MAPPINGS = {
      "xs=http://www.w3.org/2001/XMLSchema",
      "xsl=http://www.w3.org/1999/XSL/Transform",
      "fn=http://www.w3.org/2005/xpath-functions",
      "map=http://www.w3.org/2005/xpath-functions/map",
      "array=http://www.w3.org/2005/xpath-functions/array",
      "math=http://www.w3.org/2005/xpath-functions/math"};

  /** Attributes shown next to element names in the outline, in order of preference. */
  public static final String[] DEFAULT_OUTLINE_PREFERRED_ATTRIBUTES = {
      "id", "name", "title", "href", "keyref", "conref", "keys", "xml:id", "select", "match"};

  /** Elements whose white space formatting keeps as it is. */
  public static final String[] DEFAULT_PRESERVE_SPACE_ELEMENTS = {
      "pre", "codeblock", "screen", "msgblock", "lines", "programlisting", "literallayout",
      "synopsis", "address", "xsl:text", "xsl:attribute"};

  /** Typographic double quotes put in place of straight ones, on by default. */
  public static final AutoCorrectQuotesOptions DEFAULT_DOUBLE_QUOTES =
      new AutoCorrectQuotesOptions('\u201C', '\u201D', true);
  /** Typographic single quotes put in place of straight ones, on by default. */
  public static final AutoCorrectQuotesOptions DEFAULT_SINGLE_QUOTES =
      new AutoCorrectQuotesOptions('\u2018', '\u2019', true);

  /**
   * Colors handed out in turn to authors and conditions that have no color of their own, as RGB
   * values: light, readable behind text.
   */
  public static final int[] DEFAULT_AUTOMATIC_ASSIGNMENT_COLORS = {
      0xFFE680, 0xB3E6FF, 0xC2F0C2, 0xFFC2E0, 0xE0CCFF, 0xFFD9B3, 0xCCF2F2, 0xF2F2B3,
      0xD9D9FF, 0xFFCCCC};

  /** The document type pattern the sample profiling conditions apply to. */
  private static final String DITA_DOCUMENT_TYPES = "DITA*";

  /**
   * The sample profiling conditions: the DITA profiling attributes with a few example values
   * each, all allowing several space separated values.
   */
  public static final ProfileConditionInfoPO[] DEFAULT_PROFILING_CONDITIONS = {
      ProfileConditionInfoPO.createDefaultProfileConditionInfoPO(
          "audience", "Audience", true, new String[] {"novice", "expert"}, " ", DITA_DOCUMENT_TYPES),
      ProfileConditionInfoPO.createDefaultProfileConditionInfoPO(
          "platform", "Platform", true, new String[] {"windows", "mac", "linux"}, " ",
          DITA_DOCUMENT_TYPES),
      ProfileConditionInfoPO.createDefaultProfileConditionInfoPO(
          "product", "Product", true, new String[] {"basic", "pro"}, " ", DITA_DOCUMENT_TYPES),
      ProfileConditionInfoPO.createDefaultProfileConditionInfoPO(
          "otherprops", "Other properties", true, new String[] {"draft", "final"}, " ",
          DITA_DOCUMENT_TYPES)};

  // ---------------------------------------------------------------- table layouts
  // A new column model info holds no stored layout: the table shows its columns as it builds them
  // until the user changes the layout, which is then stored under the table's own key.

  /** Layout of the grouped results table. */
  public static final GroupTableColumnModelInfo RESULTS_GROUP_COLUMNS_INFO = new GroupTableColumnModelInfo();
  /** Layout of the find in files results. */
  public static final GroupTableColumnModelInfo FIND_FILES_COLUMNS_INFO = new GroupTableColumnModelInfo();
  /** Layout of the messages table. */
  public static final GroupTableColumnModelInfo MESSAGES_COLUMNS_INFO = new GroupTableColumnModelInfo();
  /** Layout of the search references results. */
  public static final GroupTableColumnModelInfo SEARCH_REFERENCES_COLUMNS_INFO = new GroupTableColumnModelInfo();
  /** Layout of the spell check results. */
  public static final GroupTableColumnModelInfo SPELL_CHECK_COLUMNS_INFO = new GroupTableColumnModelInfo();
  /** Layout of the SQL results. */
  public static final GroupTableColumnModelInfo SQL_RESULTS_COLUMNS_INFO = new GroupTableColumnModelInfo();
  /** Layout of the XPath results. */
  public static final GroupTableColumnModelInfo XPATH_RESULTS_COLUMNS_INFO = new GroupTableColumnModelInfo();
  /** Layout of the validation results. */
  public static final GroupTableColumnModelInfo VALIDATION_RESULTS_COLUMNS_INFO = new GroupTableColumnModelInfo();
  /** Layout of the operation descriptions table. */
  public static final GroupTableColumnModelInfo OPERATION_DESCRIPTION_COLUMNS_INFO = new GroupTableColumnModelInfo();
  /** Layout of the DITA map completeness results. */
  public static final GroupTableColumnModelInfo DITA_COMPLETENESS_COLUMNS_INFO = new GroupTableColumnModelInfo();
  /** Layout of the transformation scenarios view. */
  public static final GroupTableColumnModelInfo TRANSFORMATION_SCENARIOS_VIEW_COLUMNS_INFO =
      new GroupTableColumnModelInfo();
  /** Layout of a document type's transformation scenarios. */
  public static final GroupTableColumnModelInfo DOCUMENT_TYPE_TRANSFORMATION_SCENARIOS_COLUMNS_INFO =
      new GroupTableColumnModelInfo();
  /** Layout of a document type's validation scenarios. */
  public static final GroupTableColumnModelInfo DOCUMENT_TYPE_VALIDATION_SCENARIOS_COLUMNS_INFO =
      new GroupTableColumnModelInfo();
  /** Layout of the transformation scenarios dialog. */
  public static final GroupTableColumnModelInfo TRANSFORMATION_SCENARIOS_DIALOG_COLUMNS_INFO =
      new GroupTableColumnModelInfo();
  /** Layout of the validation scenarios dialog. */
  public static final GroupTableColumnModelInfo VALIDATION_SCENARIOS_DIALOG_COLUMNS_INFO =
      new GroupTableColumnModelInfo();
  /** Layout of the add-ons table. */
  public static final GroupTableColumnModelInfo ADDONS_TABLE_COLUMN_INFO = new GroupTableColumnModelInfo();
}
