package ro.dalvetec.ecss.changetracking;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsFilter;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Filters highlights by their author.
 */
public abstract class AuthorHighlightFilter implements AuthorPersistentHighlightsFilter {

  /**
   * While null, nothing is filtered.
   */
  String author;
  
  /**
   * Whether this highlight should be filtered out.<br>
   * A highlight is filtered out if its author is not the current user. For ranges
   * having a start or end position, the decision is delegated to
   * {@link #matchesChange(Range, String)}.
   * 
   * @return true to filter the highlight, otherwise false if it should be displayed.
   */
  @Override
  public boolean isFiltered(AuthorPersistentHighlight ph) {
    // A range from another author that has a start or end position is hidden only if matchesChange
    // agrees. Other highlights from another author are hidden by author alone.
    boolean filtered = false;
    // Hide the change if its author is another user.
    if (author != null) {
      if (ph instanceof Range) {
        Range range = (Range) ph;
        filtered = isOtherAuthor(range);
        if (filtered) {
          if (range.getStartPosition() != null || range.getEndPosition() != null) {
            filtered = matchesChange(range, author);
          }
        }
      } else {
        filtered = isOtherAuthor(ph);
      }
    }
    return filtered;
  }
  
  /**
   * Test if ph is from another author than "author".
   * 
   * @param ph The highlight.
   * 
   * @return true if it's from another author, otherwise false.
   */
  private boolean isOtherAuthor(AuthorPersistentHighlight ph) {
    // A highlight without an author property never counts as another author's, so it is never
    // filtered.
    boolean isOtherAuthor = false;
    if (ph != null) {
    String changeAuthor = ph.getProperty("author");
      if (changeAuthor != null && !author.equals(changeAuthor)) {
        isOtherAuthor = true;
      }
    }
    return isOtherAuthor;
  }

  
  /**
   * Decides whether a range from another author is filtered.
   * 
   * @param range The range.
   * @param pattern The current author.
   * 
   * @return true if it matches, false otherwise.
   */
  public abstract boolean matchesChange(Range range, String pattern);
  
  /**
   * Sets the user's name.
   * 
   * @param author Current user name.
   */
  public void setAuthor(String author) {
    this.author = author;
  }

  /**
   * Gets user's name.
   * 
   * @return User's name.
   */
  public String getAuthor() {
    return author;
  }

  /**
   * @return The author whose changes are shown, as {@link #getAuthor()}.
   */
  public String getCurrentAuthor() {
    return author;
  }
  
}
