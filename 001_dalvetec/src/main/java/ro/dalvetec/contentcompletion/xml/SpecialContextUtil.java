package ro.dalvetec.contentcompletion.xml;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.dalvetec.basic.charsequence.CharSequenceUtil;
import ro.dalvetec.document.SegmentRange;

/**
 * Tells whether an offset of an XML document is inside a comment or a CDATA section, where the
 * typed markup characters are text and start no completion.
 */
public final class SpecialContextUtil {

  /** The start of a comment. */
  private static final String COMMENT_START = "<!--";
  /** The end of a comment. */
  private static final String COMMENT_END = "-->";
  /** The start of a CDATA section. */
  private static final String CDATA_START = "<![CDATA[";
  /** The end of a CDATA section. */
  private static final String CDATA_END = "]]>";

  /**
   * No instances.
   */
  private SpecialContextUtil() {
  }

  /**
   * @param document An XML document.
   * @param offset An offset in it.
   * @return <code>true</code> if the offset is inside a comment or a CDATA section: after its
   * start markup and not after its end markup. An offset between the '-' characters of the end
   * markup is still inside.
   */
  public static boolean isSpecialContext(Document document, int offset) {
    boolean special = false;
    if (document != null && offset > 0 && offset <= document.getLength()) {
      try {
        CharSequence before = new SegmentRange(document, 0, offset);
        special = isInside(before, COMMENT_START, COMMENT_END)
            || isInside(before, CDATA_START, CDATA_END);
      } catch (BadLocationException e) {
        special = false;
      }
    }
    return special;
  }

  /**
   * @param before The text before the offset.
   * @param start The start markup of the section.
   * @param end The end markup of the section.
   * @return <code>true</code> if the last start markup is whole before the offset and no end
   * markup follows it.
   */
  private static boolean isInside(CharSequence before, String start, String end) {
    int lastStart = CharSequenceUtil.lastIndexOf(before, start);
    if (lastStart == -1) {
      return false;
    }
    int lastEnd = CharSequenceUtil.lastIndexOf(before, end);
    // An end markup that overlaps the start one ("<!-->") does not close it.
    return lastEnd < lastStart + start.length() - 1;
  }
}
