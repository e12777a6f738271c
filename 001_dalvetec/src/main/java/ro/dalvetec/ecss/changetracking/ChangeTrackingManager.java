package ro.dalvetec.ecss.changetracking;

import java.util.LinkedHashMap;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.highlights.ChangeAttributeValue;
import ro.dalvetec.ecss.highlights.HighlightStore;
import ro.dalvetec.ecss.highlights.Range;

/**
 * Manages the tracked changes of a document.
 */
public interface ChangeTrackingManager extends HighlightStore {
  
  /**
   * View mode telling the content manager to not display any markers
   */
  public static final int MODE_NONE = 0;
  
  /**
   * View mode telling the content manager to display only changes markers
   */
  public static final int MODE_CHANGES = 1; 
  
  /**
   * View mode telling the content manager to display only comments markers
   */
  public static final int MODE_COMMENTS = 2;
  
  /**
   * View mode telling the content manager to display all markers
   */
  public static final int MODE_ALL = 3;
  
  /**
   * Sets whether change tracking is enabled
   * 
   * @param enabled
   *          Whether change tracking is enabled
   */
    public void setTrackingEnabled(boolean enabled);
    
    /**
     * Tells if change-tracking is enabled for this doc.
     * 
     * @return <code>true</code> if change-tracking is enabled, <code>false</code> otherwise.
     */
    public boolean isTrackingEnabled();
    
  /**
   * Inserts a change in the change-tracking storage.
   * 
   * @param range
   *          The {@link Range} representing the change.
   */
    public void insertChange(Range range, boolean sync);

    /**
     * Gets a change from the storage by its start offset.
     *
     * @param offset The offset
     *
     * @return The change that starts at the provided position. Null if one doesn't exist.
     */
    public Range getChangeAt(int offset);

    /**
     * Finds the change that is at the provided offset.
     * 
     * @param offset
     *          The position
     * @param strict
     *          When true, all changes starting at offset are checked to see which one's end
     *          is located after the offset.
     *          When false, only the change that starts before the offset is checked to see if it
     *          ends after the offset.
     * 
     * @return The change at the position/offset retrieved from the document if such a change exists. Otherwise,
     * returns <code>null</code>.
     */
    public Range findChangeAt(int offset, boolean strict);
    
    /**
     * Return the number of changes in the storage.
     */
    int getChangeCount();

    /**
     * Indicates if the manager is read only.
     * 
     * @return True if the manager is read-only, false otherwise.
     */
    public boolean isReadOnly();
    
    /**
     * Get the change-tracking attributes of an element.
     * 
     * @param element The element.
     * 
     * @return The change-tracking attributes of an element.
     */
    public LinkedHashMap<String, ChangeAttributeValue> getElementAttributes(AuthorElement element, boolean includeValues);
}
