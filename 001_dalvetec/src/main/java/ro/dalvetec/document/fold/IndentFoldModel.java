package ro.dalvetec.document.fold;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Folds by indentation: a line followed by lines indented deeper than it can be collapsed with
 * them, as in plain text, Python or YAML. Blank lines inside a block belong to it.
 */
public class IndentFoldModel implements FoldModel {

  /** The width a tab counts for. */
  private static final int TAB_WIDTH = 8;

  /** The document. */
  private final Document document;
  /** The fewest lines a block spans after its first line, to be folded. */
  private final int minLines;

  /**
   * @param document The document.
   * @param minLines The fewest lines a block spans after its first line, to be folded.
   */
  public IndentFoldModel(Document document, int minLines) {
    this.document = document;
    this.minLines = minLines;
  }

  @Override
  public int[][] getFoldRanges() {
    Element root = document.getDefaultRootElement();
    int count = root.getElementCount();
    int[] indents = new int[count];
    for (int i = 0; i < count; i++) {
      indents[i] = indentOf(root.getElement(i));
    }
    List<int[]> ranges = new ArrayList<int[]>();
    for (int i = 0; i < count; i++) {
      if (indents[i] < 0) {
        continue;
      }
      int last = i;
      for (int j = i + 1; j < count; j++) {
        if (indents[j] >= 0) {
          if (indents[j] <= indents[i]) {
            break;
          }
          last = j;
        }
      }
      if (last - i >= minLines) {
        ranges.add(new int[] {i, last});
      }
    }
    return ranges.toArray(new int[ranges.size()][]);
  }

  /**
   * @param line A line element.
   * @return The width of its indentation, -1 for a blank line.
   */
  private int indentOf(Element line) {
    try {
      String text = document.getText(line.getStartOffset(),
          line.getEndOffset() - line.getStartOffset());
      int width = 0;
      for (int i = 0; i < text.length(); i++) {
        char ch = text.charAt(i);
        if (ch == ' ') {
          width++;
        } else if (ch == '\t') {
          width = (width / TAB_WIDTH + 1) * TAB_WIDTH;
        } else if (ch == '\n' || ch == '\r') {
          return -1;
        } else {
          return width;
        }
      }
    } catch (BadLocationException e) {
      // A line of the root element is always in the document.
    }
    return -1;
  }
}
