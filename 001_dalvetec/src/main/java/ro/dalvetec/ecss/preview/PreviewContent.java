package ro.dalvetec.ecss.preview;

/**
 * Holds the contents to be previewed.
 */
public class PreviewContent {
  /**
   * Indicate if the contents is valid or not.
   */
  private boolean preview;
  
  /**
   * The actual contents.
   */
  private String content;

  /**
   * Constructor.
   * 
   * @param content The actual contents.
   * @param valid <code>true</code> if the contents can be previewed.
   */
  public PreviewContent(String content, boolean valid) {
    // The valid flag is stored as preview and read through isPreview(). content is not checked and
    // may be null.
    this.preview = valid;
    this.content = content;
  }
  
  /**
   * Indicates if the contents are valid or not.
   * 
   * @return <code>true</code> if the contents are valid.
   */
  public boolean isPreview() {
    return preview;
  }

  /**
   * The actual contents.
   * 
   * @return The contents to be shown.
   */
  public String getContent() {
    return content;
  }
}
