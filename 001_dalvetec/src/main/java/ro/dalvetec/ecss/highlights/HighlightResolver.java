package ro.dalvetec.ecss.highlights;

import java.util.List;

/**
 * <p> Markers implementing this interface should be able to retrieve threads of comments at a given offset in the
 * document.</p>
 */
public interface HighlightResolver {

  /**
   * Verify if the highlight received as parmeter is the root for its comment thread. 
   *
   * @param commentHighlight  The Range representation of a comment.
   * @param matchPositions    The mode to use for comparison.
   * @return  <code>true</code> if the highlight represents a comment thread.
   */
  public boolean isRoot(Range commentHighlight, boolean matchPositions);
  
  /**
   * <p> Return the parent, or the root when requested, of the comment thread to which this highlight belongs.</p>
   * <p> This method will look up the parent ID of the sent highlight and navigate through the comments.</p>
   * 
   * @param commentHighlight  The Range representation of a comment.
   * @param isRoot            Whether to navigate up to the root.
   * @param matchPositions    The mode to use for comparison.
   * 
   * @return  The parent or the root of the comment's thread.
   */
  public Range findParentHighlight(Range commentHighlight, boolean isRoot, boolean matchPositions);
  
  /**
   * <p> Compute the thread of comments started by the comment sent as parameter.</p>
   * <p> Starts from the given comment, the id will be used to search the other comments in the thread.</p>
   * 
   * @param highlight  The Range representation of a comment used to create the thread around.
   * @param matchPositions Whether the position or the computed offset must be used.
   * @return  A list of Range represeting comment highlights belonging to the same thread.
   */
  public List<Range> getCommentThread(Range highlight, boolean matchPositions);
  
}
