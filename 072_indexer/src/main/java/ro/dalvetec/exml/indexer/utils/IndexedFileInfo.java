package ro.dalvetec.exml.indexer.utils;

/**
 * What the indexer learns about one indexed HTML file: its path relative to the output, its
 * title, its short description and the ID of its entry in the table of contents.
 */
public class IndexedFileInfo {
  /** The path relative to the indexed directory. */
  private final String relativePath;
  /** The title, or <code>null</code>. */
  private String title;
  /** The short description, or <code>null</code>. */
  private String shortdesc;
  /** The ID of the topic in the table of contents, or <code>null</code>. */
  private String topicTocID;

  /**
   * Constructor.
   *
   * @param relativePath The path relative to the indexed directory.
   */
  public IndexedFileInfo(String relativePath) {
    this.relativePath = relativePath;
  }

  /**
   * Copy constructor.
   *
   * @param other The information to copy.
   */
  public IndexedFileInfo(IndexedFileInfo other) {
    this(other.relativePath);
    title = other.title;
    shortdesc = other.shortdesc;
    topicTocID = other.topicTocID;
  }

  /** @return The path relative to the indexed directory. */
  public String getRelativePath() {
    return relativePath;
  }

  /** @return The title, or <code>null</code>. */
  public String getTitle() {
    return title;
  }

  /** @param title The title. */
  public void setTitle(String title) {
    this.title = title;
  }

  /** @return The short description, or <code>null</code>. */
  public String getShortdesc() {
    return shortdesc;
  }

  /** @param shortdesc The short description. */
  public void setShortdesc(String shortdesc) {
    this.shortdesc = shortdesc;
  }

  /** @return The ID of the topic in the table of contents, or <code>null</code>. */
  public String getTopicTocID() {
    return topicTocID;
  }

  /** @param topicTocID The ID of the topic in the table of contents. */
  public void setTopicTocID(String topicTocID) {
    this.topicTocID = topicTocID;
  }
}
