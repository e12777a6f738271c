package ro.dalvetec.exml.editor.layout;

import ro.dalvetec.exml.options.Options;

/**
 * The layout of the text of an editor (indent size, tabs or spaces, line width); by default the
 * one set in the options.
 */
public class EditorLayoutInfo implements ro.dalvetec.exml.editor.formatting.EditorLayoutInfo {
  /**
   * The indent size.
   */
  private final int indentSize;
  /**
   * The line width.
   */
  private final int lineWidth;
  /**
   * <code>true</code> to indent with tabs.
   */
  private final boolean indentWithTabs;

  /**
   * The layout set in the options.
   */
  public EditorLayoutInfo() {
    this(Options.getInstance().getIntegerProperty("editor.indent.size.v9.2"),
        Options.getInstance().getIntegerProperty("editor.line.width"),
        Options.getInstance().getBooleanProperty("editor.use.tabs"));
  }

  /**
   * Constructor.
   *
   * @param indentSize The indent size.
   * @param lineWidth The line width.
   * @param indentWithTabs <code>true</code> to indent with tabs.
   */
  public EditorLayoutInfo(int indentSize, int lineWidth, boolean indentWithTabs) {
    this.indentSize = indentSize;
    this.lineWidth = lineWidth;
    this.indentWithTabs = indentWithTabs;
  }

  /**
   * @see ro.dalvetec.exml.editor.formatting.EditorLayoutInfo#getIndentSize()
   */
  @Override
  public int getIndentSize() {
    return indentSize;
  }

  /**
   * @see ro.dalvetec.exml.editor.formatting.EditorLayoutInfo#getLineWidth()
   */
  @Override
  public int getLineWidth() {
    return lineWidth;
  }

  /**
   * @see ro.dalvetec.exml.editor.formatting.EditorLayoutInfo#isIndentWithTabs()
   */
  @Override
  public boolean isIndentWithTabs() {
    return indentWithTabs;
  }
}
