/*
 * Presents the content completion support as a mark highlighter; both constructors only pass their
 * arguments on to ContentCompletionSupport, so every behaviour comes from that superclass.
 */
package ro.dalvetec.contentcompletion.editor;

import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.ui.ranges.RangeList;

/**
 * Mark highlighter used in the content completion editor.
 */
public class CCMarkHighlighter extends ContentCompletionSupport implements MarkHighlighter {

  /**
   * Constructor.
   */
  public CCMarkHighlighter(BreakPointCreator breakPointCreator, EditorPanelHost editor, RangeList ranges) {
    // The underline and caret-line settings are left to the three-argument superclass constructor.
    super(breakPointCreator, editor, ranges);
  }
  
  /**
   * Constructor.
   */
  public CCMarkHighlighter(BreakPointCreator breakPointCreator, EditorPanelHost editor, 
      RangeList ranges, boolean underlineMode, boolean highlightCaretLine) {
    super(breakPointCreator, editor, ranges, underlineMode, highlightCaretLine);
  }
}
