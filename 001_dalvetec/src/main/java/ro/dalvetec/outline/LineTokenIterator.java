package ro.dalvetec.outline;

/**
 * Iterates the token items of an outline from the last item of a line back to the first item of
 * the document (the {@link ForwardTokenIterator} under the name the XML editing helpers use).
 */
public class LineTokenIterator extends ForwardTokenIterator {

  /**
   * @param tokens The outline.
   * @param line The line whose last item comes first.
   */
  public LineTokenIterator(DocumentTokenOutline tokens, int line) {
    super(tokens, line);
  }
}
