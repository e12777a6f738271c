package ro.dalvetec.exml.editor.projecteditingstate;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The position of a scroll bar of an opened file (its value, extent and maximum), kept to restore
 * the view when the file is reopened.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ScrollInfo implements PersistentObject {
  /**
   * The value of the scroll bar.
   */
  private int value;
  /**
   * The visible amount.
   */
  private int extent;
  /**
   * The maximum value.
   */
  private int maximum;

  /**
   * Constructor for loading.
   */
  public ScrollInfo() {
  }

  /**
   * Constructor.
   *
   * @param value The value of the scroll bar.
   * @param extent The visible amount.
   * @param maximum The maximum value.
   */
  public ScrollInfo(int value, int extent, int maximum) {
    this.value = value;
    this.extent = extent;
    this.maximum = maximum;
  }

  /**
   * @return The value of the scroll bar.
   */
  public int getValue() {
    return value;
  }

  /**
   * @return The visible amount.
   */
  public int getExtent() {
    return extent;
  }

  /**
   * @return The maximum value.
   */
  public int getMaximum() {
    return maximum;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (value < 0 || extent < 0 || maximum < 0) {
      throw new InvalidPersistentObjException("Negative scroll position");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    return new ScrollInfo(value, extent, maximum);
  }
}
