package ro.dalvetec.ecss.dita.reference.keyref;

import java.awt.Rectangle;

/**
 * Stores anchor cell related information.
 *
 * @param <T> Corresponds to the generic type of the model.
 */
public class AnchorCellInfo<T> {

  /**
   * All fields are set once in the constructor. The Rectangle is stored and returned as given, not
   * copied, so a change by any holder is seen by all.
   */
  private final T modelData;
  private final String href;
  private final Rectangle cellBounds;
  
  public AnchorCellInfo(T modelData, String href, Rectangle cellBounds) {
    this.modelData = modelData;
    this.href = href;
    this.cellBounds = cellBounds;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "Anchor href: " + href + ", modelData: " + modelData + ", cellBounds: " + cellBounds;
  }
  /**
   * @return the modelData
   */
  public T getModelData() {
    return modelData;
  }
  /**
   * @return the href
   */
  public String getHref() {
    return href;
  }
  /**
   * @return the cellBounds
   */
  public Rectangle getCellBounds() {
    return cellBounds;
  }
}
