/*
 * Keeps a history of searched expressions as a PersistentObject, with the most recent first and at
 * most 20 entries. addExpression moves a repeated expression to the front instead of storing it
 * twice. clone gives the copy its own list object, taken from the list's clone.
 */
package ro.dalvetec.ui;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableList;

/**
 * Hold a list of recently searched expressions, most recent first.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class SearchedExpressions implements PersistentObject {
  
  /** Logger class. */
  private static final Logger logger = LoggerFactory.getLogger(SearchedExpressions.class.getName());
  /**
   * Serializable list for expressions.
   */
  private SerializableList<String> expressionsLists = new SerializableList<>();
  
  /**
   * Max expression in list.
   */
  private static final int MAX_EXPRESSIONS_IN_LIST = 20;
  
  
  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
public void checkValid() throws InvalidPersistentObjException {
    // A null list is the only state this check rejects.
    if (expressionsLists == null) {
      throw new InvalidPersistentObjException("Fields are null " + expressionsLists + ":" + expressionsLists);
    }
  }
  
  /**
   * Add expression.
   * @param expression to be added
   */
  public void addExpression(String expression) {
    if (expressionsLists == null) {
      expressionsLists = new SerializableList<>();
    }
    // Since every add removes any earlier equal entry first, at most one copy exists. For example,
    // [b, a, c] plus "a" gives [a, b, c].
    expressionsLists.remove(expression);
    expressionsLists.add(0, expression);
    if (expressionsLists.size() > MAX_EXPRESSIONS_IN_LIST) {
      // Removing a single entry is enough, because one add can grow the list only from 20 to 21.
      expressionsLists.remove(expressionsLists.size() - 1);
    }
  }
  
  /**
   * Get expression.
   * @return expression from history
   */
  public List<String> getExpressions(){
    // A null list is reported as an empty list rather than null.
    return expressionsLists != null ? expressionsLists : Collections.EMPTY_LIST;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * Clone method.
   *
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    SearchedExpressions field = null;
    try {
      field = (SearchedExpressions) super.clone();
      if (expressionsLists != null) {
        field.expressionsLists = (SerializableList<String>) expressionsLists.clone();
      }
    } catch (final CloneNotSupportedException e) {
      // If cloning fails, the error is logged and null is returned.
      logger.error(e.getMessage(), e);
    }
    return field;
  }
}
