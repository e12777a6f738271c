package ro.dalvetec.ecss.layout;

/**
 * The callout box.
 */
public interface CalloutBox {
  /**
   * Gets the box type.
   */
  int getBoxType();

  /**
   * Gets the content holder.
   */
  Object getContentHolder();

  /**
   * Gets the kind.
   */
  int getKind();

  /**
   * Gets the layout model.
   */
  Object getLayoutModel();

  /**
   * Gets the parent.
   */
  CalloutBox getParent();

  /**
   * Gets the parent box.
   */
  CalloutBox getParentBox();

  /**
   * Gets the parent layout.
   */
  Object getParentLayout();

  /**
   * Gets the start offset.
   */
  int getStartOffset();

  /**
   * Gets the x.
   */
  int getX();

  /**
   * Gets the y.
   */
  int getY();
}
