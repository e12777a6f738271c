package ro.dalvetec.ui;

/**
 * The default {R, G, B} colors of the highlights and marks of the editors, and their text form
 * in the options.
 */
public class ColorUtil {

  /**
   * The color of annotations.
   */
  public static final int[] ANNOTATION_HIGHLIGHT_COLOR = {255, 255, 180};

  /**
   * The color of highlighted content.
   */
  public static final int[] CONTENT_HIGHLIGHT_COLOR = {255, 255, 0};

  /**
   * The color of the current instruction of the debugger.
   */
  public static final int[] DEBUGGER_CURRENT_INSTRUCTION_COLOR = {255, 255, 150};

  /**
   * The color of declarations.
   */
  public static final int[] DECLARATION_HIGHLIGHT_COLOR = {200, 230, 255};

  /**
   * The color of conflicting differences.
   */
  public static final int[] DIFF_CONFLICT_COLOR = {255, 160, 160};

  /**
   * The color of modified files of compared directories.
   */
  public static final int[] DIFF_DIRS_MODIFIED_COLOR = {0, 0, 255};

  /**
   * The color of unmatched files of compared directories.
   */
  public static final int[] DIFF_DIRS_NOT_MATCH_COLOR = {255, 0, 0};

  /**
   * The color of incoming differences.
   */
  public static final int[] DIFF_INCOMING_COLOR = {200, 220, 255};

  /**
   * The color of outgoing differences.
   */
  public static final int[] DIFF_OUTGOING_COLOR = {200, 255, 200};

  /**
   * The color of found text.
   */
  public static final int[] FIND_HIGHLIGHT_COLOR = {255, 255, 0};

  /**
   * The color of the background of the floating windows.
   */
  public static final int[] FS_WINDOW_BACKGROUND = {255, 255, 225};

  /**
   * The color of the foreground of the floating windows.
   */
  public static final int[] FS_WINDOW_FOREGROUND = {0, 0, 0};

  /**
   * The color of the tag matching the one at the caret.
   */
  public static final int[] MATCHING_TAG_HIGHLIGHT_COLOR = {220, 220, 220};

  /**
   * The color of references.
   */
  public static final int[] REFERENCE_HIGHLIGHT_COLOR = {230, 230, 250};

  /**
   * The color of declarations found.
   */
  public static final int[] SEARCH_DECLARATIONS_HIGHLIGHT_COLOR = {200, 230, 255};

  /**
   * The color of references found.
   */
  public static final int[] SEARCH_REFERENCES_HIGHLIGHT_COLOR = {230, 230, 250};

  /**
   * The color of misspelled words.
   */
  public static final int[] SPELL_CHECK_HIGHLIGHT_COLOR = {255, 0, 0};

  /**
   * The color of the marks of tabs, line ends and the file end.
   */
  public static final int[] TAB_EOL_EOF_COLOR = {170, 170, 170};

  /**
   * The color of fatal validation errors.
   */
  public static final int[] VALIDATION_FATAL_ERROR_COLOR = {178, 0, 0};

  /**
   * The color of validation errors.
   */
  public static final int[] VALIDATION_ERROR_COLOR = {255, 0, 0};

  /**
   * The color of validation warnings.
   */
  public static final int[] VALIDATION_WARNING_COLOR = {255, 200, 0};

  /**
   * The color of validation information.
   */
  public static final int[] VALIDATION_INFO_COLOR = {0, 160, 0};

  /**
   * The color of successful validation.
   */
  public static final int[] VALIDATION_SUCCESS_COLOR = {0, 160, 0};

  /**
   * The color of XPath results.
   */
  public static final int[] XPATH_HIGHLIGHT_COLOR = {255, 230, 180};

  /**
   * Private constructor, static access only.
   */
  private ColorUtil() {
  }

  /**
   * Gives the text of a color in the options: "R,G,B", the form the option readers decode
   * (<code>exml.view.graphics.Color.decodeColor</code>).
   *
   * @param rgb The color, {R, G, B}.
   * @return The text, <code>null</code> for <code>null</code>.
   */
  public static String toColorString(int[] rgb) {
    return rgb == null ? null : rgb[0] + "," + rgb[1] + "," + rgb[2];
  }
}
