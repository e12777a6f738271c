package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.edit.EditController;

/**
 * The text flow mover.
 */
public class TextFlowMover {
  /** The edit controller. */
  private EditController editController;

  /** The edit controller2. */
  private EditController editController2;

  /** The css style tree. */
  private CssStyleTree cssStyleTree;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /** The flag. */
  private boolean flag;

  /** The flag2. */
  private boolean flag2;

  /**
   * Constructor.
   */
  public TextFlowMover(EditController editController, EditController editController2, CssStyleTree cssStyleTree, int value, int value2, boolean flag, boolean flag2) {
    this.editController = editController;
    this.editController2 = editController2;
    this.cssStyleTree = cssStyleTree;
    this.value = value;
    this.value2 = value2;
    this.flag = flag;
    this.flag2 = flag2;
  }

  /**
   * Gets the character.
   */
  public char getCharacter() {
    return 0;
  }

  /**
   * Gets the offset.
   */
  public int getOffset() {
    return 0;
  }

  /**
   * Next.
   */
  public boolean next() {
    return false;
  }
}
