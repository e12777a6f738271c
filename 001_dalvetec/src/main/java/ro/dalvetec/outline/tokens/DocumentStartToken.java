/*
 * Virtual zero-length root at level 0 with value "---", added by TokenFactory when nothing is
 * open. getType returns TYPE_START_SEQUENCE whatever setType stored, and its value lets
 * valuesMatch pair it only with a "..." end.
 */
package ro.dalvetec.outline.tokens;

import ro.dalvetec.outline.RootTokenItem;

public class DocumentStartToken extends ContainerToken implements RootTokenItem {

  public DocumentStartToken(int column) {
    super(column, TokenFactory.DOCUMENT_START);
  }

  @Override
  public int getType() {
    return TokenFactory.TYPE_START_SEQUENCE;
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
  public boolean isVirtual() {
    return true;
  }

  @Override
  public int getLevel() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Virtual ");
    sb.append(super.toString());
    return sb.toString();
  }

  @Override
  public int getLength() {
    return 0;
  }

}
