package ro.dalvetec.exml.editor.xquery.prettyprint.base;

/**
 * The options of the XQuery pretty printer: the indent of the lines and how the direct element
 * constructors and the empty lines are laid out.
 */
public class PrettyPrinterOptions {

  /**
   * Put before every line but the first (the indent of the text the query is part of).
   */
  private final String indentString;

  /**
   * The number of spaces of an indent level.
   */
  private final int indent;

  /**
   * <code>true</code> to put each attribute of a direct element constructor on its own line.
   */
  private final boolean breakLineBeforeAttributeName;

  /**
   * <code>true</code> to keep the empty lines of the query.
   */
  private final boolean preserveLineBreaks;

  /**
   * <code>true</code> to indent each level with a tab.
   */
  private final boolean indentWithTabs;

  /**
   * Constructor.
   *
   * @param indentString Put before every line but the first, may be <code>null</code>.
   * @param indent The number of spaces of an indent level.
   * @param breakLineBeforeAttributeName <code>true</code> to put each attribute of a direct
   * element constructor on its own line.
   * @param preserveLineBreaks <code>true</code> to keep the empty lines of the query.
   * @param indentWithTabs <code>true</code> to indent each level with a tab.
   */
  public PrettyPrinterOptions(String indentString, int indent, boolean breakLineBeforeAttributeName,
      boolean preserveLineBreaks, boolean indentWithTabs) {
    this.indentString = indentString != null ? indentString : "";
    this.indent = indent;
    this.breakLineBeforeAttributeName = breakLineBeforeAttributeName;
    this.preserveLineBreaks = preserveLineBreaks;
    this.indentWithTabs = indentWithTabs;
  }

  /**
   * @return Put before every line but the first.
   */
  public String getIndentString() {
    return indentString;
  }

  /**
   * @param level An indent level.
   * @return The indent of the level: a tab or the number of spaces of a level for each level.
   */
  public String getLevelIndent(int level) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < level; i++) {
      if (indentWithTabs) {
        sb.append('\t');
      } else {
        for (int j = 0; j < indent; j++) {
          sb.append(' ');
        }
      }
    }
    return sb.toString();
  }

  /**
   * @return <code>true</code> to put each attribute of a direct element constructor on its own
   * line.
   */
  public boolean isBreakLineBeforeAttributeName() {
    return breakLineBeforeAttributeName;
  }

  /**
   * @return <code>true</code> to keep the empty lines of the query.
   */
  public boolean isPreserveLineBreaks() {
    return preserveLineBreaks;
  }
}
