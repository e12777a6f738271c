package ro.dalvetec.ecss.css.functions;

/**
 * A virtual function used to indicate that the content source should be considered.
 *
 */
public class ContentSourceFunction extends CustomLexicalUnit {
  
  /**
   * The content source being wrapped.
   */
  private final ContentSourceEnum contentSource;

  /**
   * Constructor.
   * 
   * @param contentSource The content source.
   */
  public ContentSourceFunction(ContentSourceEnum contentSource) {
    // Every instance gets the same fixed lexical unit type; only the wrapped enum value tells
    // instances apart.
    super((short) 119);
    this.contentSource = contentSource;
  }

  /**
   * @return the contentSource
   */
  public ContentSourceEnum getContentSource() {
    return contentSource;
  } 
}
