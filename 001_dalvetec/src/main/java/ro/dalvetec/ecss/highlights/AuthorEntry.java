package ro.dalvetec.ecss.highlights;

/**
 * Record changes in the document, for a given author.
 */
public  class AuthorEntry implements Comparable<AuthorEntry> {

  /**
   * Attributes include author name and the time it entered the first 
   * highlight in the document. Entries are kept sorted in a container 
   * according to the timestamp.
   */
  private String authorName;
  /**
   * Times are compared as plain strings, so ordering by time holds only if the format sorts
   * lexically.
   */
  private String modificationTime;

  /**
   * Constructor.
   * @param authorName Name of the author.
   * @param modificationTime Time of the oldest change in document that can be associated to the author.
   */
  public AuthorEntry(String authorName, String modificationTime) {
    this.authorName = authorName;
    this.modificationTime = modificationTime;
  }
  
  /*
   * Compares this object with the specified object for order. Returns a negative 
   * integer or a positive integer as this object is less than or greater than 
   * the specified object; equal times never compare as equal.
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(AuthorEntry entry) {
    // This never returns zero, so for equal times a.compareTo(b) and b.compareTo(a) are both -1. A
    // null time on either side throws NullPointerException.
    int difference = this.modificationTime.compareTo(entry.modificationTime);
    if (difference == 0) {
      // Entries with equal times are never reported as equal.
      difference = -1;
    }
    return difference;
  }
  
  /*
   * Returns a string representation of the object. 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "Auth name " + authorName + " mod time:" + modificationTime;
  }
  
  /**
   * Getter for {@link #authorName}.
   * @return Author name.
   */
  public String getAuthorName() {
    return authorName;
  }
  
  /**
   * Getter for {@link #modificationTime}.
   * @return Modification time.
   */
  public String getModificationTime() {
    return modificationTime;
  }
}
