package ro.dalvetec.svn.repository;

import ro.dalvetec.options.PersistentObject;

/**
 * A repository location kept in the options: its URL and the name the user gave it.
 */
public class RepositoryRootPO implements PersistentObject {

  /**
   * The URL, decoded.
   */
  private String url;

  /**
   * The name shown in the browser, may be null.
   */
  private String name;

  /**
   * Constructor for the options storage.
   */
  public RepositoryRootPO() {
  }

  /**
   * Constructor.
   *
   * @param url The URL, decoded.
   * @param name The name shown, may be null.
   */
  public RepositoryRootPO(String url, String name) {
    this.url = url;
    this.name = name;
  }

  /**
   * @return The URL, decoded.
   */
  public String getUrl() {
    return url;
  }

  /**
   * @param url The URL, decoded.
   */
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * @return The name shown, may be null.
   */
  public String getName() {
    return name;
  }

  /**
   * @param name The name shown.
   */
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name != null && !name.isEmpty() ? name : url;
  }

  @Override
  public void checkValid() {
    // Every field may be empty.
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
