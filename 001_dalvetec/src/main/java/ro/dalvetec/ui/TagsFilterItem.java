package ro.dalvetec.ui;

import java.util.Comparator;

/**
 * Tag filter item implementation.
 */
public class TagsFilterItem implements NamedComparable<String> {

  /**
   * The tag name.
   */
  private String tagName;
  
  /**
   * The tag category.
   */
  private String category;
  
  /**
   * <code>true</code> if the tag is exclusive.
   */
  private boolean exclusive;

  /**
   * Constructor.
   *
   * @param tagName The tag name.
   * @param category The tag category.
   */
  public TagsFilterItem(String tagName, String category) {
    this(tagName, category, false);
  }
  
  /**
   * Constructor.
   *
   * @param tagName The tag name.
   * @param category The tag category.
   * @param exclusive <code>true</code> if the tag is exclusive.
   */
  public TagsFilterItem(String tagName, String category, boolean exclusive) {
    super();
    this.tagName = tagName;
    this.category = category;
    this.exclusive = exclusive;
  }

  /**
   * @see ro.dalvetec.ui.NamedComparable#getName()
   */
  @Override
  public String getName() {
    return tagName;
  }

  /**
   * @see ro.dalvetec.ui.NamedComparable#getValue()
   */
  @Override
  public String getValue() {
    return category;
  }

  /**
   * @see ro.dalvetec.ui.NamedComparable#isActive()
   */
  @Override
  public boolean isActive() {
    // Reports the exclusive flag.
    return exclusive;
  }

  /**
   * @see ro.dalvetec.ui.NamedComparable#compareTo(ro.dalvetec.ui.NamedComparable)
   */
  @Override
  public int compareTo(NamedComparable o) {
    // Any other NamedComparable type always sorts before this one. Items are ordered by name, then
    // category, then exclusive (false before true). A null name or category makes
    // Comparator.comparing throw NullPointerException.
    int toReturn = -1;
    if (o instanceof TagsFilterItem) {
      TagsFilterItem tfio = (TagsFilterItem) o;
      
      toReturn = Comparator
          .comparing(TagsFilterItem::getName).thenComparing(TagsFilterItem::getValue)
          .thenComparing(TagsFilterItem::isActive)
          .compare(this, tfio);
    }
    return toReturn;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "TagsFilterItemImpl [tagName=" + tagName + ", category=" + category + ", exclusive=" + exclusive + "]";
  }
  
}
