package ro.dalvetec.ecss.highlights;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.exml.editor.outline.DocumentSettings;

/**
 * Navigates through the comment highlights.
 * 
 */
public class CommentHighlightFinder extends HighlightNavigator {

  /**
   * Constructor.
   * 
   * @param viewport Component used to display the document.
   * @param stateListener Tracks current state of the application.
   * @param documentListener Document settings.
   */
  public CommentHighlightFinder(AuthorComponent4 viewport, StateListener stateListener, DocumentSettings documentListener) {
    // The navigator works only on the comment manager of the viewport's layout context. Other
    // highlight kinds are excluded again by getHighlightList.
    super(viewport, viewport.getController().getLayoutContext().getComments(), stateListener, documentListener);
  }
  
  /**
   * Find the comment highlight at particular position, if any. 
   * 
   * @param offset Comment offset.
   * @param match Whether the smallest comment containing the offset should be returned.
   * 
   * @return The highlight, if any.
   */
  @Override
  protected Range findHighlightAt(int offset, boolean match) {
    CommentHighlight commentHighlight = null;
    // With match set, the result is the smallest comment that contains the offset. Otherwise it is
    // the comment at the insertion index for the offset, which need not contain it.
    if (match) {
      commentHighlight = 
          ((PersistentHighlightManager) manager).findSmallestHighlight(
              offset, AuthorPersistentHighlight.PersistentHighlightType.COMMENT, null);
    } else {
      int index = 
          ((PersistentHighlightManager) manager).getInsertionIndex(
              offset, AuthorPersistentHighlight.PersistentHighlightType.COMMENT);
      List highlights = getHighlightList();
      // An insertion index below zero or past the last comment yields null. The bound is checked
      // against the comment-only list.
      if (index >= 0 && index < highlights.size()) {
        commentHighlight = ((PersistentHighlightManager) manager).getHighlightByIndex(index, true);
      }
    }
    return commentHighlight;
  }
  
  /**
   * @return List of all comment highlights.
   */
  @Override
  protected List<Range> getHighlightList() {
    // A new list is built on every call, so changing it leaves the manager untouched.
    List<Range> highlightList = new ArrayList<Range>();
    List<Range> allHighlights = manager.getHighlights(false);
    for (int i = 0; i < allHighlights.size(); i++) {
      Range highlight = allHighlights.get(i);
      if (highlight.getType() == AuthorPersistentHighlight.PersistentHighlightType.COMMENT) {
        highlightList.add(highlight);
      }
    }
    return highlightList;
  }
  
  /**
   * Selection mode isn't implemented for comments. 
   * @return true if browsing using key presses should select the highlights pointed to.
   */
  @Override
  protected boolean isSelectionEnabled() {
    // Key navigation moves between comments without selecting them.
    return false;
  }
  
  /**
   * Return true if the comment given as parameter is authored by the user running 
   * the application, false if the comment was authored by somebody else.
   * 
   * @param comment The comment to verify.
   * 
   * @return if the comment is authored by the current user, false otherwise.
   */
  public boolean isOwnComment(CommentHighlight comment){
    // Compares with getAuthor(), so a set author override wins over the configured change tracking
    // author.
    return Equaler.verifyEquals(comment.getAuthor(), viewport.getController().getLayoutContext().getAuthor());
  }

}
