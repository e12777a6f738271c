package ro.dalvetec.outline.tokens;

import ro.dalvetec.outline.CollectionTokenItem;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenContext;
import ro.dalvetec.outline.TokenItem;

/**
 * Leaf for scalar text. A block token is created under a key or map start and closes that
 * container at once. A non-block token can be an outline node.
 */
public class TextToken extends TokenItem implements OutlineToken {

  private boolean block;
  private String text = "";

  private byte kind = 0;

  /**
   * Whitespace-only pieces wait here until non-blank text arrives. continued records that text was
   * appended, and the name then shows "...".
   */
  private String pendingText = null;
  private boolean continued = false;


  public TextToken(int start, String token, byte kind, boolean blockSequence) {
    super(start, token);
    this.kind = kind;
    this.text = token;
    this.block = blockSequence;
  }

  public byte getKind() {
    return kind;
  }

  @Override
  public String getName() {
    // Built from the first piece only; appended text goes into value.
    return text + (continued ? "..." : "");
  }

  /**
   * The parent is always the context's current item, and the token becomes the previous one, which
   * the following text may continue. A block token under a container links itself as child only to
   * a key or map start, but the context moves up one level in either case.
   */
  @Override
  public boolean update(TokenContext context) {
    parentItem = context.getCurrent();
    context.setPrevious(this);
    if (block && parentItem instanceof ContainerToken) {
      if (TokenFactory.isKeyOrMap(parentItem)) {
        ((CollectionTokenItem) parentItem).setEndItem(this);
      }
      context.setCurrent(parentItem.getParent());
    }
    return true;
  }

  /**
   * Non-block tokens are only pushed.
   */
  @Override
  public void moveContext(TokenContext context) {
    context.setPrevious(this);
    if (block) {
      ITokenItem current = context.getCurrent();
      while (current != null) {
        if (TokenFactory.isKeyOrMap(current)) {
          parentItem = current;
          context.setCurrent(parentItem.getParent());
          break;
        }
        if (current.getType() == TokenFactory.TYPE_START_FLOW_SEQUENCE
            || current.getType() == TokenFactory.TYPE_END_FLOW_SEQUENCE) {
          parentItem = current;
          context.setCurrent(parentItem);
          break;
        }
        current = current.getParent();
      }
    }
  }

  @Override
  public boolean canBeNode() {
    return !block;
  }

  /**
   * Appended value and pending whitespace are kept; only the binding and the continuation mark are
   * reset.
   */
  @Override
  public void unbind() {
    parentItem = null;
    continued = false;
  }

  @Override
  public boolean isStart() {
    return !block;
  }

  @Override
  public boolean isEnd() {
    return true;
  }

  @Override
  public TokenItem getMatchingTokenItem() {
    return null;
  }

  @Override
  public int getType() {
    return TokenFactory.TYPE_TEXT;
  }


  /**
   * Starting from value "a", appendText("  ", "") holds "  " back; then appendText("b", " ") gives
   * value "a  b ". Whitespace that is never followed by real text is dropped.
   */
  public void appendText(String text, String separator) {
    String plus = text + separator;
    if (plus.trim().isEmpty()) {
      if (pendingText != null) {
        pendingText += plus;
      } else {
        pendingText = plus;
      }
    } else {
      // Whitespace-only pieces are held back until real text follows them.
      if (pendingText != null) {
        plus = pendingText + plus;
        pendingText = null;
      }
      this.continued = true;
      value = value + plus;
    }
  }
}
