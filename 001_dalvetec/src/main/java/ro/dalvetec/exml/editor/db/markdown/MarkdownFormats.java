/*
 * Recognizes Markdown content-type names and file extensions. "mdita" counts as a Markdown type as
 * well as "markdown", type names must match exactly, extensions ignore case ("MD" matches), and
 * null always yields false.
 */
package ro.dalvetec.exml.editor.db.markdown;

public class MarkdownFormats {
  public static final String markdownType = "markdown";
  public static final String mditaType = "mdita";
  
  public static boolean isMarkdown(String toCheck) {
    boolean isMarkdown = false;
    if (toCheck != null) {
      isMarkdown = markdownType.equals(toCheck) || isMdita(toCheck);
    }
    return isMarkdown;
  }
  
  public static boolean isMdita(String toCheck) {
    boolean isMarkdown = false;
    if (toCheck != null) {
      isMarkdown = mditaType.equals(toCheck);
    }
    return isMarkdown;
  }
  
  public static boolean isMarkdownExtension(String toCheck) {
    return toCheck != null && (toCheck.toLowerCase().equals("md") || toCheck.toLowerCase().equals("markdown"));
  }
}
