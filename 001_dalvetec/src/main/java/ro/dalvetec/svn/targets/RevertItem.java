package ro.dalvetec.svn.targets;

import java.io.File;

/**
 * An item listed in the revert dialog, with whether the user chose to revert it.
 */
public class RevertItem {

  /**
   * The item.
   */
  private final File file;

  /**
   * True when the item is reverted.
   */
  private boolean selected = true;

  /**
   * Constructor.
   *
   * @param file The item.
   */
  public RevertItem(File file) {
    this.file = file;
  }

  /**
   * @return The item.
   */
  public File getFile() {
    return file;
  }

  /**
   * @return True when the item is reverted.
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * @param selected True to revert the item.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  @Override
  public String toString() {
    return file.getPath();
  }
}
