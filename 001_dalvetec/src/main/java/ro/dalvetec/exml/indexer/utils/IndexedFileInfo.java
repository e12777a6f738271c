package ro.dalvetec.exml.indexer.utils;

/**
 * The indexed file info.
 */
public class IndexedFileInfo {
  /** The shortdesc. */
  private String shortdesc;
  /** The title. */
  private String title;
  /** The topic toc id. */
  private String topicTocID;
  /** The relative path. */
  private Object relativePath;

  /**
   * Set shortdesc.
   * @param shortDesc The short desc.
   */
  public void setShortdesc(String shortDesc) {
    this.shortdesc = shortDesc;
  }

  /**
   * Set title.
   * @param title The title.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Set topic toc id.
   * @param topicTocID The topic toc id.
   */
  public void setTopicTocID(String topicTocID) {
    this.topicTocID = topicTocID;
  }

  /**
   * Get relative path.
   * @return The relative path.
   */
  public Object getRelativePath() { /*W6?*/
    return relativePath;
  }

  /**
   * Get title.
   * @return The title.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Get shortdesc.
   * @return The shortdesc.
   */
  public String getShortdesc() {
    return shortdesc;
  }

  /**
   * Get topic toc id.
   * @return The topic toc id.
   */
  public String getTopicTocID() {
    return topicTocID;
  }
  /** The object. */
  private Object object;

  /**
   * Constructor.
   * @param object The object.
   */
  public IndexedFileInfo(Object object) {
    this.object = object;
  }
  /**
   * Constructor.
   * @param object The object.
   */
  public IndexedFileInfo(Object object) {
    this.object = object;
  }
}
