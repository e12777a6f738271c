/*
 * Start item of the outline tree for keys, dashes, braces and brackets, holding its closing item
 * through CollectionTokenItem. Its type starts as TYPE_KEY, and TokenFactory retypes it as later
 * lines show what it opens.
 */
package ro.dalvetec.outline.tokens;

import ro.dalvetec.outline.CollectionTokenItem;
import ro.dalvetec.outline.ITokenItem;

public class ContainerToken extends CollectionTokenItem implements OutlineToken {


  private byte type = TokenFactory.TYPE_KEY;
  private int endLine = -1;
  private int endColumn = -1;

  /**
   * True once setType is called with isDerivated false; TokenFactory retypes only containers where
   * this is still false.
   */
  private boolean typeSet = false;
  
  protected String name = "";

  public ContainerToken(int column, String value) {
    super(column, value);
    this.name = value;
    // A trailing colon is dropped from the name only, so "key:" is named "key".
    if (this.name.endsWith(":")) {
      this.name = this.name.substring(0, this.name.length() - 1);
    }
  }



  @Override
  public boolean isStart() {
    return true;
  }

  @Override
  public boolean isEnd() {
    return false;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public int getType() {
    return type;
  }

  public void setType(byte type, boolean isDerivated) {
    this.type = type;
    this.typeSet = !isDerivated;
  }

  /**
   * Unset ends fall back to the token itself: its own line, and its column plus getLength().
   */
  public int getEndLine() {
    return this.endLine != -1 ? this.endLine : this.getLine();
  }

  public int getEndColumn() {
    return this.endColumn != -1 ? this.endColumn : this.getColumn() + getLength();
  }

  public void setEndLine(int endLine) {
    this.endLine = endLine;
  }

  public void setEndColumn(int endColumn) {
    this.endColumn = endColumn;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(" EndLine: ");
    sb.append(endLine);
    sb.append(" EndColumn: ");
    sb.append(endColumn);
    sb.append(" type: ");
    sb.append(type);
    sb.append(" isTypeSet: ");
    sb.append(typeSet);
    if (parentItem != null) {
      sb.append(" Parent: ");
      sb.append(parentItem.getName());
    }
    return sb.toString();
  }

  public boolean isTypeSet() {
    return typeSet;
  }

  @Override
  public boolean lightEquals(ITokenItem that) {
    // Also compares type and typeSet, which assumes that is a ContainerToken once the base
    // comparison passes.
    boolean result = super.lightEquals(that);
    if (result) {
      result = that.getType() == this.type &&
          ((ContainerToken)that).typeSet == this.typeSet;
    }
    return result;
  }

}
