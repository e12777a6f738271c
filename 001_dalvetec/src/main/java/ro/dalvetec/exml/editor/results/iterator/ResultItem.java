package ro.dalvetec.exml.editor.results.iterator;

/**
 * One item of a result sequence, such as a document written on an output port of a pipeline.
 */
public class ResultItem {
  /** The kind of the item; 0 for serialized text. */
  private final short type;
  /** The item, serialized. */
  private final String content;

  /**
   * Constructor.
   *
   * @param type The kind of the item; 0 for serialized text.
   * @param content The item, serialized.
   */
  public ResultItem(short type, String content) {
    this.type = type;
    this.content = content;
  }

  /**
   * @return The kind of the item.
   */
  public short getType() {
    return type;
  }

  /**
   * @return The item, serialized.
   */
  public String getContent() {
    return content;
  }
}
