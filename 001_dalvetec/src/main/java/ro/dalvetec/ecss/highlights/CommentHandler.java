package ro.dalvetec.ecss.highlights;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Gives each author of changes and comments a stable number, used to pick the author's color
 * from the palette of automatic colors. The current author always gets the first number.
 */
public class CommentHandler {
  /** Gives the name of the current author. */
  private final Supplier<String> currentAuthor;

  /** The authors in the order they were first asked for, the current author aside. */
  private final List<String> knownAuthors = new ArrayList<String>();

  /** The number of colors of the palette; 0 when not known. */
  private int colorsCount;

  /**
   * Constructor.
   *
   * @param currentAuthor Gives the name of the current author.
   * @param authorList The authors of the document's changes and comments; the numbers are given
   * in the order the authors are asked for.
   */
  public CommentHandler(Supplier<String> currentAuthor, AuthorList authorList) {
    this.currentAuthor = currentAuthor;
  }

  /**
   * @param author An author name.
   * @return The number of the author: 0 for the current author, else 1 + its rank among the other
   * authors, in the order they were first met.
   */
  public int getAuthorId(String author) {
    String current = currentAuthor != null ? currentAuthor.get() : null;
    if (author == null || author.equals(current)) {
      return 0;
    }
    int index = knownAuthors.indexOf(author);
    if (index == -1) {
      knownAuthors.add(author);
      index = knownAuthors.size() - 1;
    }
    return index + 1;
  }

  /**
   * @param author An author name.
   * @return The index of the author's color in the palette.
   */
  public int getColorIndex(String author) {
    int id = getAuthorId(author);
    return colorsCount > 0 ? id % colorsCount : 0;
  }

  /**
   * @param value The number of colors of the palette.
   */
  public void setColorsCount(int value) {
    this.colorsCount = value;
  }
}
