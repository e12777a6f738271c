package ro.dalvetec.document;

/**
 * Positions of a document that move with its edits and carry a value, as the handlers that edit
 * matching tags together keep them.
 */
public final class AnchorSupport {

  /**
   * A position in the document holding an associated value: the anchor of the tag range
   * analyzers.
   */
  public abstract static class Anchor2 extends TagRangeAnalyzer.Anchor2 {
    /**
     * Constructor.
     *
     * @param value The associated value, such as the Swing position the offset comes from.
     */
    public Anchor2(Object value) {
      super(value);
    }
  }

  /**
   * No instances.
   */
  private AnchorSupport() {
  }
}
