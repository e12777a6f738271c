/*
 * Base for tokens that close an open container in the outline tree. update climbs from the
 * context's current item to the nearest start this end pairs with, records itself as that start's
 * end item and moves the context to the start's parent. moveContext makes the same climb without
 * touching end items, and unbind undoes a binding so update can redo it.
 */
package ro.dalvetec.outline.tokens;

import ro.dalvetec.outline.CollectionTokenItem;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenContext;
import ro.dalvetec.outline.TokenItem;

public abstract class AbstractEndToken extends TokenItem implements OutlineToken {

  protected AbstractEndToken(int line, String value) {
    super(line, value);
  }

  @Override
  public void unbind() {
    // Clears the link only while the parent still names this token as its end, and assumes that
    // parent is a ContainerToken.
    ContainerToken parent = (ContainerToken) this.parentItem;
    if (parent != null && parent.getEndItem() == this) {
      parent.setEndItem(null);
      this.parentItem = null;
    }
  }

  @Override
  public boolean isStart() {
    return false;
  }

  @Override
  public boolean isEnd() {
    return true;
  }

  @Override
  public boolean canBeNode() {
    return false;
  }

  @Override
  public ITokenItem getMatchingTokenItem() {
    return getParent();
  }

  /**
   * Types must fit: a sequence or map start with TYPE_END_MAP, a flow-sequence item with
   * TYPE_END_FLOW_MAP, or a key with a key end. An unbound, non-virtual end then pairs on type
   * alone; any other end also needs valuesMatch.
   */
  private static boolean matchesPair(OutlineToken tok, OutlineToken end) {
    boolean isValidSeq =
        (tok.getType() == TokenFactory.TYPE_START_SEQUENCE
            || tok.getType() == TokenFactory.TYPE_START_MAP)
            && end.getType() == TokenFactory.TYPE_END_MAP;
    boolean isValidFlowSeq =
        (tok.getType() == TokenFactory.TYPE_START_FLOW_SEQUENCE
            || tok.getType() == TokenFactory.TYPE_END_FLOW_SEQUENCE)
            && end.getType() == TokenFactory.TYPE_END_FLOW_MAP;
    boolean isKey = tok.getType() == TokenFactory.TYPE_KEY
        && end.getType() == TokenFactory.TYPE_KEY;
    boolean isValid =
        (end.isVirtual() || end.getParent() != null)
            && !valuesMatch(tok.getValue(), end.getValue());
    return (isValidSeq || isValidFlowSeq || isKey) && !isValid;
  }

  /**
   * "---" pairs only with "...", "{" with "}" and "[" with "]"; any other value needs an identical
   * end value.
   */
  private static boolean valuesMatch(String tokenValue, String endValue) {
    if (TokenFactory.DOCUMENT_START.equals(tokenValue)) {
      return TokenFactory.DOCUMENT_END.equals(endValue);
    } else if (TokenFactory.OPEN_BRACE.equals(tokenValue)) {
      return TokenFactory.CLOSE_BRACE.equals(endValue);
    } else if (TokenFactory.OPEN_BRACKET.equals(tokenValue)) {
      return TokenFactory.CLOSE_BRACKET.equals(endValue);
    } else {
      return tokenValue.equals(endValue);
    }
  }

  /**
   * Walks up from the context's current item to the nearest start this token pairs with. It binds
   * to that start and moves the context to the start's parent. If nothing pairs, the token stays
   * unbound and the context keeps its current item; either way the token is the previous one.
   */
  @Override
  public boolean update(TokenContext context) {
    ITokenItem current = context.getCurrent();
    ITokenItem pos = current;
    // The old parent is read before unbind clears it, for the return check.
    ITokenItem parent = getParent();
    unbind();
    while (current != null) {
      if (matchesPair((OutlineToken) current, this)) {
        parentItem = current;
        ((CollectionTokenItem) parentItem).setEndItem(this);
        // Containers passed on the way up lose their end items, except this one, so those ends can
        // rebind later.
        while (pos != null && pos != current) {
          ITokenItem child = pos instanceof CollectionTokenItem ? ((CollectionTokenItem) pos).getEndItem() : null;
          if (child != null && child != this) {
            child.setParent(null);
            ((CollectionTokenItem) pos).setEndItem(null);
          }
          pos = pos.getParent();
        }
        context.setCurrent(parentItem.getParent());
        break;
      }
      current = current.getParent();
    }
    context.setPrevious(this);
    // True when the token was unbound before, now closes a different start, or its old start's
    // line is at or after context.getStart().
    return parent == null || parent != parentItem || context.getStart() <= parent.getLine();
  }

  @Override
  public void moveContext(TokenContext context) {
    // Unlike update, no end item changes, and a failed climb keeps the earlier parentItem.
    ITokenItem current = context.getCurrent();
    while (current != null) {
      if (matchesPair((OutlineToken) current, this)) {
        parentItem = current;
        context.setCurrent(parentItem.getParent());
        break;
      }
      current = current.getParent();
    }
    context.setPrevious(this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("End: ");
    sb.append(super.toString());
    return sb.toString();
  }

}
