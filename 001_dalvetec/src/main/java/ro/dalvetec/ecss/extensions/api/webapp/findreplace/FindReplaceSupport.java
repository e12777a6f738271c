package ro.dalvetec.ecss.extensions.api.webapp.findreplace;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighter;

/**
 * The find and replace of a document opened in the web author: highlights the matches of a text
 * and replaces them.
 */
public interface FindReplaceSupport {

  /**
   * Highlights all the matches of a text.
   *
   * @param searchedText The text to find.
   * @return The highlighter that holds a highlight for each match.
   */
  AuthorHighlighter getSearchHighlightsProvider(String searchedText);

  /**
   * Highlights all the matches of a text.
   *
   * @param searchedText The text to find.
   * @param findOptions The find options.
   * @return The highlighter that holds a highlight for each match.
   */
  AuthorHighlighter getSearchHighlightsProvider(String searchedText, WebappFindOptions findOptions);

  /**
   * Highlights all the matches of a text.
   *
   * @param text The text to find.
   * @param matchCase <code>true</code> for a case sensitive search.
   * @param wholeWords <code>true</code> to match whole words only.
   * @return The highlighter that holds a highlight for each match.
   */
  AuthorHighlighter getSearchHighlightsProvider(String text, boolean matchCase, boolean wholeWords);

  /**
   * Replaces a match.
   *
   * @param selection The start and the end of the match.
   * @param replacementText The replacement.
   */
  void replace(int[] selection, String replacementText);

  /**
   * Replaces all the matches of a text in the document.
   *
   * @param searchText The text to find.
   * @param replacementText The replacement.
   */
  void replaceAll(String searchText, String replacementText);

  /**
   * Replaces all the matches of a text in the document.
   *
   * @param searchText The text to find.
   * @param replacementText The replacement.
   * @param findOptions The find options.
   */
  void replaceAll(String searchText, String replacementText, WebappFindOptions findOptions);
}
