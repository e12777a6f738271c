package ro.dalvetec.ecss.webapp.review;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ecss.extensions.api.review.AuthorReviewRenderingInformation;
import ro.dalvetec.ecss.highlights.CommentHighlight;

/**
 * What the web author shows of a review comment: its text, author and time.
 */
public class ReviewRenderingInfoProviderTest {

  /**
   * The time is read from the comment's time stamp; without one it is 0.
   */
  @Test
  public void testCommentInfo() throws Exception {
    CommentHighlight comment = new CommentHighlight(PersistentHighlightType.COMMENT, "c1");
    comment.setProperty("timestamp", "20240102T030405+0000");
    comment.setProperty("author", "ann");
    AuthorReviewRenderingInformation info = new ReviewRenderingInfoProvider().getReviewRenderingInformation(comment);
    // 2024-01-02 03:04:05 UTC
    assertEquals(1704164645000L, info.getTimestamp());
    assertEquals("ann", info.getAuthor());

    CommentHighlight undated = new CommentHighlight(PersistentHighlightType.COMMENT, "c2");
    assertEquals(0, new ReviewRenderingInfoProvider().getReviewRenderingInformation(undated).getTimestamp());
  }
}
