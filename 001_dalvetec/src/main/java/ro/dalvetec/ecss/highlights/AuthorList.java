package ro.dalvetec.ecss.highlights;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;

/**
 * Contains the list of differentiable authors. 
 * Modification is constrained by the addOrUpdate() method, for the list 
 * to remain correctly sorted according to the modification time, as far as 
 * results from the parameters are concerned. 
 */
public class AuthorList {
	
  /**
   * All author entries, sorted by modification time.
   */
  private final List<AuthorEntry> entries;
  
  /**
   * Constructor.
   */
  public AuthorList() {
    this.entries = new ArrayList<AuthorEntry>();
  }

  // Add methods
  
  /** 
   * Adds an author, or replaces its entry when the given modification time 
   * is older than the stored one.
   * 
   * @param authorName Author name.
   * @param modificationTime Modification time.
   */
  public void addOrUpdate(String authorName, String modificationTime) {
    // Null or empty author names are ignored.
    if (authorName == null || authorName.length() == 0) {
      // No author assigned.
    } else {
      boolean add = true;
      AuthorEntry newEntry = new AuthorEntry(authorName, modificationTime);
      for (int j = 0; j < entries.size(); j++) {
        AuthorEntry crtEntry = entries.get(j);
        if (Equaler.verifyEquals(newEntry.getAuthorName(), crtEntry.getAuthorName())) {
          // The stored entry is replaced only by a strictly older time; an equal or newer time
          // keeps it. The old entry is removed so the new one can be reinserted in order.
          if (newEntry.getModificationTime().compareTo(crtEntry.getModificationTime()) < 0) {
            entries.remove(j);
          } else {
             add = false;
          }
          break;
        }
      }
      if (add) {
        // compareTo never returns zero, so the search yields an insertion point, and entries with
        // equal times go after existing ones. For times "a" and "c", inserting "b" returns -2,
        // which gives position 1.
        int position = Collections.binarySearch(entries, newEntry);
        if (position < 0) {
          position = -position - 1;
        } 
        entries.add(position, newEntry);
      }
    }
  }
  
  // Find methods

  /** Find author entry position inside list.
   * @param authorName Author name.
   * @return -1 if the author is not found. Otherwise, it's the position in the sorted list.
   */
  public int indexOfAuthor(final String authorName) {
    // Linear search by name; -1 when the name is absent.
    int authorIndex = -1;

    for (int index = 0; index < entries.size(); index++) {
      AuthorEntry authorEntry =  entries.get(index);
      if (Equaler.verifyEquals(authorName, authorEntry.getAuthorName())) {
        authorIndex = index;
        break;
      }
    }

    return authorIndex;
  }

  // Attribute access

  /** 
   * @return sorted list of author entries.
   */
  public List<AuthorEntry> getEntries() {
    // This is the live list. Adding to it directly bypasses the ordering kept by addOrUpdate.
    return entries;
  }

}
