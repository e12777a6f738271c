/*
 * Zero-length end that TokenFactory queues when a column closes a container; it carries that
 * container's value so valuesMatch pairs it back. TYPE_START_SEQUENCE maps to TYPE_END_MAP,
 * TYPE_START_FLOW_SEQUENCE to TYPE_END_FLOW_MAP, and other types, such as TYPE_KEY, are kept.
 */
package ro.dalvetec.outline.tokens;

import ro.dalvetec.outline.Countable;
import ro.dalvetec.outline.TokenItemList;

public class VirtualEndToken extends AbstractEndToken
    implements Countable {

  private int childCount;

  private int type;

  public VirtualEndToken(int start, String token, int type) {
    super(start, token);
    switch (type) {
      case TokenFactory.TYPE_START_SEQUENCE:
        this.type = TokenFactory.TYPE_END_MAP;
        break;
      case TokenFactory.TYPE_START_FLOW_SEQUENCE:
        this.type = TokenFactory.TYPE_END_FLOW_MAP;
        break;
      default:
        this.type = type;
        break;
    }
  }

  @Override
  public boolean isVirtual() {
    return true;
  }

  @Override
  public int getType() {
    return this.type;
  }

  @Override
  public int getLength() {
    return 0;
  }

  @Override
  public void setLT(TokenItemList childLT) {
    super.setLT(childLT);
    // getCount reports the size taken here, not a live count.
    this.childCount = childLT.size();
  }

  @Override
  public int getCount() {
    return childCount;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Virtual: ");
    sb.append(super.toString());
    sb.append(" type: ");
    sb.append(type);
    return sb.toString();
  }
}
