package ro.dalvetec.ui.problems;

import java.util.List;

import ro.dalvetec.ui.LocationInfo;

/**
 * An item of a problems list: the problem data, the place in the document and the location
 * shown for it.
 */
public class ProblemItem {

  /** The type. */
  private final ProblemType type;
  /** The problem data. */
  private final Object data;
  /** The location shown. */
  private final LocationInfo location;
  /** The offset in the document, -1 if unknown. */
  private final int offset;
  /** The length in the document. */
  private final int length;
  /** <code>true</code> if a handler can open the item. */
  private boolean openable;

  /**
   * Constructor.
   *
   * @param type     The type.
   * @param data     The problem data.
   * @param location The location shown, may be null.
   * @param offset   The offset in the document, -1 if unknown.
   * @param length   The length in the document.
   */
  public ProblemItem(ProblemType type, Object data, LocationInfo location, int offset,
      int length) {
    this.type = type;
    this.data = data;
    this.location = location;
    this.offset = offset;
    this.length = length;
  }

  /**
   * @return The type.
   */
  public ProblemType getType() {
    return type;
  }

  /**
   * @return The problem data.
   */
  public Object getData() {
    return data;
  }

  /**
   * @return The location, may be null.
   */
  public LocationInfo getLocation() {
    return location;
  }

  /**
   * @return The offset, -1 if unknown.
   */
  public int getOffset() {
    return offset;
  }

  /**
   * @return The length.
   */
  public int getLength() {
    return length;
  }

  /**
   * @return <code>true</code> if a handler can open the item.
   */
  public boolean isOpenable() {
    return openable;
  }

  /**
   * @param openable <code>true</code> if a handler can open the item.
   */
  public void setOpenable(boolean openable) {
    this.openable = openable;
  }

  /**
   * The HTML tool tip of some items: the texts of their locations, one a line.
   *
   * @param items The items.
   * @return The tool tip, null when no item has a text.
   */
  public static String buildTooltipText(List<ProblemItem> items) {
    StringBuilder sb = new StringBuilder();
    for (ProblemItem item : items) {
      LocationInfo location = item.getLocation();
      if (location == null || location.getText() == null) {
        continue;
      }
      String text = location.getText().replaceAll("(?is)</?html>|</?body>", "");
      if (sb.length() > 0) {
        sb.append("<br>");
      }
      sb.append(text);
    }
    return sb.length() == 0 ? null : "<html>" + sb + "</html>";
  }
}
