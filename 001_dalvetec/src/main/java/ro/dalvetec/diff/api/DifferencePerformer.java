package ro.dalvetec.diff.api;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import ro.dalvetec.diff.factory.CannotHandleException;

/**
 * Compares text contents, two-way or three-way.
 */
public interface DifferencePerformer {

  /**
   * Compares two contents.
   *
   * @param left The left content.
   * @param right The right content.
   * @param leftName The name of the left content.
   * @param rightName The name of the right content.
   * @param contentType The content type of both.
   * @param options The comparison options.
   * @param diffListener The progress listener, may be null.
   * @return The differences.
   * @throws DiffException If the comparison fails.
   */
  List<Difference> performDiff(Reader left, Reader right, String leftName, String rightName,
      String contentType, DiffOptions options, DiffProgressListener diffListener) throws DiffException;

  /**
   * Compares two contents against their common ancestor.
   *
   * @return The differences.
   * @throws IOException If reading fails.
   * @throws CannotHandleException If the contents cannot be compared.
   * @throws DiffException If the comparison fails.
   */
  List<Difference> performDiff(Reader leftReader, Reader rightReader, Reader ancestorReader,
      String leftName, String rightName, String ancestorName, String contentType,
      DiffOptions options, DiffProgressListener diffListener)
      throws IOException, CannotHandleException, DiffException;
}
