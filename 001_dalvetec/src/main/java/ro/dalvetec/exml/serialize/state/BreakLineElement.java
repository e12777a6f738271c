package ro.dalvetec.exml.serialize.state;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Persistent rule that pairs an XPath expression with a line-break policy. Rules are validated
 * through checkValid and copied through clone.
 */
@SkipObfuscate(
    classes = SkipLevel.PRIVATE,
    fields = SkipLevel.PRIVATE,
    methods = SkipLevel.PRIVATE
)
public class BreakLineElement implements PersistentObject {
  /**
   * Logger
   */
  private static final Logger logger = LoggerFactory.getLogger(BreakLineElement.class.getName());
  /**
   * Break policy: no break.
   */
  public static final int NO_BREAK = 0;
  /**
   * Break policy: add break before.
   */
  public static final int BREAK_BEFORE = 1; // 0000001
    /**
     * Break policy: add break after.
     */
    public static final int BREAK_AFTER = 2; // 0000010

    /**
     * XPath expression used to specify the element path from root to the root of
     * the element to be pretty-printed on a single line.
     */
  private String elementExpression;
  /**
   * One of NO_BREAK, BREAK_BEFORE, BREAK_AFTER.
   */
  private int breakPolicy = NO_BREAK;

  public BreakLineElement() {
  }

  /**
   * Constructor
   *
   * @param elementExpression XPath expression identifying the element
   * @param breakPolicy One of NO_BREAK, BREAK_BEFORE, BREAK_AFTER.
   */
  public BreakLineElement(String elementExpression, int breakPolicy) {
    this.elementExpression = elementExpression;
    // The policy is kept as given, with no range check. The values are bit flags, so BREAK_BEFORE
    // | BREAK_AFTER (1 | 2 = 3) asks for a break on both sides.
    this.breakPolicy = breakPolicy;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // A rule without an expression cannot match any element, so it is rejected. The break policy
    // is not checked here.
    if (elementExpression == null) {
      throw new InvalidPersistentObjException("No element name was provided");
    }
  }

  /**
   * @return The XPath expression identifying the element.
   */
  public String getElementExpression() {
    return elementExpression;
  }

  /**
   * Is break before element?
   *
   * @return True when a line break must be added before the element.
   */
  private boolean isBreakBefore() {
    // Tested as a bit mask: a policy of 3 makes both isBreakBefore and isBreakAfter true, and 0
    // makes both false.
    return (breakPolicy & BREAK_BEFORE) != 0;
  }

    /**
     * Is break after element?
     *
     * @return True when a line break must be added after the element.
     */
    private boolean isBreakAfter() {
        return (breakPolicy & BREAK_AFTER) != 0;
    }

    /**
     * @return One of NO_BREAK, BREAK_BEFORE, BREAK_AFTER, or a combination of them.
     */
  public int getBreakPolicy() {
    return breakPolicy;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    // Null here means every field is persisted.
    return null;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    try {
      // A shallow copy is enough because the fields are a String and an int. If cloning fails, the
      // error is logged and null is returned.
      return super.clone();
    } catch (CloneNotSupportedException exc) {
      logger.error(exc.toString(), exc);
      return null;
    }
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return elementExpression + " before? " + isBreakBefore() + " after " + isBreakAfter();
  }

  /**
   * @param elementExpression The elementExpression to set.
   */
  public void setElementExpression(String elementExpression) {
    this.elementExpression = elementExpression;
  }

  /**
   * @param breakPolicy The breakPolicy to set.
   */
  public void setBreakPolicy(int breakPolicy) {
    this.breakPolicy = breakPolicy;
  }
}
