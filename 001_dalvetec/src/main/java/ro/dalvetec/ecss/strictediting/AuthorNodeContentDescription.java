package ro.dalvetec.ecss.strictediting;

import java.util.LinkedHashSet;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author node content description.
 */
public class AuthorNodeContentDescription {
  /** The linked hash set. */
  private LinkedHashSet<AuthorNode> linkedHashSet;

  /** The flag. */
  private boolean flag;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /** The flag2. */
  private boolean flag2;

  /** The value3. */
  private Object value3;

  /**
   * Constructor.
   */
  public AuthorNodeContentDescription(LinkedHashSet<AuthorNode> linkedHashSet, boolean flag, int value, int value2, boolean flag2, Object value3) {
    this.linkedHashSet = linkedHashSet;
    this.flag = flag;
    this.value = value;
    this.value2 = value2;
    this.flag2 = flag2;
    this.value3 = value3;
  }

  /**
   * Gets the end offset.
   */
  public int getEndOffset() {
    return 0;
  }

  /**
   * Gets the start offset.
   */
  public int getStartOffset() {
    return 0;
  }

  /**
   * Tells if empty.
   */
  public boolean isEmpty() {
    return false;
  }
}
