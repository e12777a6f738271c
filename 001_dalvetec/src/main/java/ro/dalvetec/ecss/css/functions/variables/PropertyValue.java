package ro.dalvetec.ecss.css.functions.variables;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

/**
 * Property value container, {@code resolved} indicates if {@code unit} does not have any
 * references/placeholder symbols.
 */
public final class PropertyValue implements Cloneable {
  private static final Logger logger = LoggerFactory.getLogger(PropertyValue.class.getName());

  private LexicalUnit unit;
  private boolean resolved;

  /**
   * Create unresolved value.
   * 
   * @param u Value.
   */
  public PropertyValue(LexicalUnit u) {
    // New values start unresolved, so substitution will process them.
    this(u, false);
  }

  /**
   * Create a property value.
   * 
   * @param u Value.
   * @param r Resolved flag value for this value.
   */
  public PropertyValue(LexicalUnit u, boolean r) {
    this.unit = u;
    this.resolved = r;
  }

  /**
   * @return true if this is property value is resolved, false otherwise.
   */
  public boolean isResolved() {
    return resolved;
  }

  /**
   * @return  The property value.
   */
  public LexicalUnit getUnit() {
    return unit;
  }

  @Override
  public Object clone() {
    try {
      PropertyValue v = (PropertyValue) super.clone();
      // Deep copy, so the clone and the original never share a unit chain. A null unit throws
      // NullPointerException here.
      v.unit = ((LexicalUnitImpl) unit).clonePropertyDeclLU();
      return v;
    } catch (CloneNotSupportedException e) {
      logger.debug(e.getMessage(), e);
      // Unreachable in practice, since this class implements Cloneable.
      throw new IllegalStateException();
    }
  }

  @Override
  public String toString() {
    return unit != null ? unit.toString() : null;
  }
}
