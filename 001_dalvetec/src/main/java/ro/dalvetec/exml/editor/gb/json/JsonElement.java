package ro.dalvetec.exml.editor.gb.json;

import ro.dalvetec.exml.xmlmodel.impl.ElementNode;

/**
 * JSON element node.
 */
@SuppressWarnings("javadoc")
public class JsonElement extends ElementNode {

  /**
   * True when this element stands for one item of a JSON array, or for an empty array. setArray
   * can change it later.
   */
  private boolean array;

  private final boolean nested;

  /**
   * True when this array item holds an empty object, so that, having no children, it is not taken
   * for an empty array.
   */
  private boolean emptyObject;

  public JsonElement(String name) {
    this(name, false, false);
  }

  public JsonElement(String name, boolean array, boolean nested) {
    super(name);
    this.array = array;
    this.nested = nested;
  }
  
  public boolean isArray() {
    return array;
  }
  
  /**
   * Only counts for array elements: nested without array is always false.
   */
  public boolean isNestedArray() {
    return array && nested;
  }
  
  public void setArray(boolean b) {
    array = b;
  }

  public boolean isEmptyObject() {
    return emptyObject;
  }

  public void setEmptyObject(boolean b) {
    emptyObject = b;
  }
}
