package ro.dalvetec.outline;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the token items of an outline towards the start of the document, beginning with the
 * last item that starts before a position (0 based line, 0 based column).
 */
public class ForwardTokenIterator implements Iterator<ITokenItem> {

  private final DocumentTokenOutline tokens;
  private int line;
  private int index;

  /**
   * Starts with the last item of a line.
   *
   * @param tokens The outline.
   * @param line The 0 based line.
   */
  public ForwardTokenIterator(DocumentTokenOutline tokens, int line) {
    this(tokens, line, Integer.MAX_VALUE);
  }

  /**
   * Starts with the last item that starts before a position.
   *
   * @param tokens The outline.
   * @param line The 0 based line.
   * @param column The 0 based column; items starting at it or after are skipped.
   */
  public ForwardTokenIterator(DocumentTokenOutline tokens, int line, int column) {
    this.tokens = tokens;
    // A line before the first one (the change starts at the top) has nothing before it.
    if (tokens.isSuspended() || tokens.getLineCount() == 0 || line < 0) {
      this.line = -1;
      return;
    }
    this.line = Math.min(line, tokens.getLineCount() - 1);
    TokenItemList items = tokens.getLine2(this.line);
    int i = items.size() - 1;
    if (this.line == line) {
      while (i >= 0 && items.get(i).getColumn() >= column) {
        i--;
      }
    }
    this.index = i;
    skipEmpty();
  }

  private void skipEmpty() {
    while (line >= 0 && index < 0) {
      line--;
      if (line >= 0) {
        index = tokens.getLine2(line).size() - 1;
      }
    }
  }

  @Override
  public boolean hasNext() {
    return line >= 0 && !tokens.isSuspended();
  }

  @Override
  public ITokenItem next() {
    if (!hasNext()) {
      throw new NoSuchElementException("No more items");
    }
    ITokenItem item = tokens.getLine2(line).get(index);
    index--;
    skipEmpty();
    return item;
  }
}
