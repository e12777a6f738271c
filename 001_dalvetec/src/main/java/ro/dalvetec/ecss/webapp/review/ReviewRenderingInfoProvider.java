package ro.dalvetec.ecss.webapp.review;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.review.AuthorReviewRenderingInformation;
import ro.dalvetec.ecss.extensions.api.review.ReviewsRenderingInformationProvider;
import ro.dalvetec.ecss.highlights.HighlightConstants;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Builds review rendering data from the highlight itself, without any extra lookup.
 */
public class ReviewRenderingInfoProvider extends ReviewsRenderingInformationProvider {

  @Override
  public AuthorReviewRenderingInformation getReviewRenderingInformation(AuthorPersistentHighlight highlight) {
    // Assumes every highlight passed in is a Range; any other implementation throws
    // ClassCastException.
    final Range range = (Range) highlight;
    final String comment = range.getCommentText();
    final long timestamp = toMillis(range.getTimestamp());
    final String author = range.getAuthorName();
    // The values are captured here, so the returned object keeps showing the highlight as it was
    // at call time.
    return new AuthorReviewRenderingInformation() {

      @Override
      public String getComment(int size) {
        // The full comment text is returned whatever size is requested.
        return comment;
      }

      @Override
      public long getTimestamp() {
        return timestamp;
      }

      @Override
      public String getAuthor() {
        return author;
      }
    };
  }

  /**
   * @param timestamp The time stamp of a highlight, as the highlights write it
   * ({@link HighlightConstants#DATE_FORMAT}), may be <code>null</code>.
   * @return The time in milliseconds, 0 when there is none or it cannot be read.
   */
  private static long toMillis(String timestamp) {
    long millis = 0;
    if (timestamp != null) {
      try {
        millis = new SimpleDateFormat(HighlightConstants.DATE_FORMAT).parse(timestamp).getTime();
      } catch (ParseException e) {
        // Unknown time.
      }
    }
    return millis;
  }
}
