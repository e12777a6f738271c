package ro.dalvetec.xml.xpath;

import java.util.Objects;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * An XPath expression kept in the options, such as a favorite of the XPath builder.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XPathHistoryObject implements PersistentObject {
  private static final long serialVersionUID = 1L;

  /** The expression. */
  private String expression;

  /**
   * Constructor for loading.
   */
  public XPathHistoryObject() {
  }

  /**
   * Constructor.
   *
   * @param expression The expression.
   */
  public XPathHistoryObject(String expression) {
    this.expression = expression;
  }

  /**
   * @return The expression.
   */
  public String getExpression() {
    return expression;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (expression == null) {
      throw new InvalidPersistentObjException("XPath entry without an expression.");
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
    return new XPathHistoryObject(expression);
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof XPathHistoryObject && Objects.equals(expression, ((XPathHistoryObject) obj).expression);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(expression);
  }
}
