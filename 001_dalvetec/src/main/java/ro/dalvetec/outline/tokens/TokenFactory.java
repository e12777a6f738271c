/*
 * Converts each lexer token into outline tree items, using a TokenContext that holds the current
 * open container and the previous item. parseLine may return a DocumentStartToken when nothing is
 * open, VirtualEndTokens for containers the new column closes, then the new start, text or end
 * token. Several kinds return nothing and mutate what exists instead: retyping the current
 * container, appending to the previous TextToken, or labelling and resolving an open MapToken.
 */
package ro.dalvetec.outline.tokens;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.OutlineParser;
import ro.dalvetec.outline.TokenContext;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

public final class TokenFactory implements OutlineParser {

  private static final Logger logger = LoggerFactory.getLogger(TokenFactory.class.getName());


  public static final String DOCUMENT_START = "---";

  public static final String DOCUMENT_END = "...";

  public static final String OPEN_BRACE = "{";

  public static final String CLOSE_BRACE = "}";

  public static final String OPEN_BRACKET = "[";

  public static final String CLOSE_BRACKET = "]";

  public static final String COMPLEX_KEY_PREFIX = "? ";

  /**
   * Item types; parseLine's kind values share this numeric range, and kinds 17, 18 and 19 are
   * handled under these names.
   */
  public static final byte TYPE_START_SEQUENCE = 11;
  public static final byte TYPE_START_MAP = 12;
  public static final byte TYPE_END_MAP = 13;
  public static final byte TYPE_START_FLOW_SEQUENCE = 14;
  public static final byte TYPE_END_FLOW_SEQUENCE = 15;
  public static final byte TYPE_END_FLOW_MAP = 16;
  public static final byte TYPE_KEY = 17;
  public static final byte TYPE_TEXT = 18;
  public static final byte TYPE_MAP_START = 19;

  /**
   * Placed before text appended to a previous TextToken when the continuation starts at column 0.
   */
  private String prefix;
  
  @Override
  public boolean isStopType(byte type) {
    return matchesType(type, null);
  }
  
  @Override
  public boolean matchesType(byte type, String value) {
    switch (type) {
      case 0:
      case 3:
      case 4:
      case 5:
      case 6:
      case 8:
      case 9:
      case TokenFactory.TYPE_START_MAP:
      case TokenFactory.TYPE_END_MAP:
      case TokenFactory.TYPE_START_FLOW_SEQUENCE:
      case TokenFactory.TYPE_END_FLOW_SEQUENCE:
      case TokenFactory.TYPE_END_FLOW_MAP:
      case TokenFactory.TYPE_KEY:
      case TokenFactory.TYPE_TEXT:
      case TokenFactory.TYPE_MAP_START:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
        return true;
      default:
        return false;
    }
  }

  /**
   * Expects a non-null item.
   */
  public static boolean isKeyOrMap(ITokenItem parent) {
    return parent.getType() == TYPE_KEY || parent.getType() == TYPE_MAP_START;
  }

  /**
   * Decides whether text of this kind may extend the previous TextToken. Kinds 4 and 5 continue
   * only themselves. Kinds 6, 15 and 16 accept 0, 21 and 6. A previous item that is not a
   * TextToken never matches.
   */
  private static boolean matchesKind(ITokenItem token, byte kind) {
    if (token instanceof TextToken) {
      switch (((TextToken) token).getKind()) {
        case 4:
          return 4 == kind;
        case 5:
          return 5 == kind;
        case 6:
        case 15:
        case 16:
          return 0 == kind || 21 == kind || 6 == kind;
        default:
          return false;
      }
    }
    return false;
  }

  @Override
  public ITokenItem[] parseLine(
      final byte kind,
      String text,
      final int line,
      final int column,
      final TokenContext context) {


    if (logger.isDebugEnabled()) {
      logger.debug("createToken: " + kind + " val: " + text + " line: " + line + " col: " + column);
    }
    List<ITokenItem> tokens = new ArrayList<ITokenItem>();

    // kind is the lexer's token kind for the text
    switch (kind) {

      // Kind 21 is dropped outside a flow sequence when the current item's grandparent is a
      // START_MAP; otherwise it falls into the kind 0 check.
      case 21:
        if (!isInlineContext(context.getCurrent(), false, false) && isNestedInBlock(context)) {
          break;
        }
      // No token is made here; the text only extends a previous TextToken of compatible kind,
      // outside flow sequences and that nested case. A kind 0 piece at column 0 after a kind 6
      // text appends prefix, then the text.
      case 0:
        if (!isInlineContext(context.getCurrent(), false, false)
            && !isNestedInBlock(context)
            && matchesKind(context.getPrevious(), kind) ) {
          TextToken settlement = (TextToken) context.getPrevious();
          settlement.appendText(column == 0 ? prefix : "", text);
        }
        break;

      case 3:
        addEmptyRoot(tokens, context);
        // While an unresolved MapToken is open, a key only labels it, the first label wins, and
        // nothing is produced.
        if (context != null && context.getCurrent() != null
            && context.getCurrent().getType() == TYPE_MAP_START
            && !((MapToken)context.getCurrent()).isResolved()) {
          ((MapToken)context.getCurrent()).setLabel(text);
          break;
        }

        if (context != null && context.getCurrent() != null) {
          OutlineToken lastToken = (OutlineToken) context.getCurrent();
          // An untyped key or map start left of this key becomes a START_SEQUENCE holding it: "a:"
          // at column 0, then a key at column 2, gives 0 < 2, so "a" is retyped.
          if ((lastToken.getType() == TYPE_KEY || lastToken.getType() == TYPE_MAP_START) &&
              !((ContainerToken)lastToken).isTypeSet()) {
            if (isAtOrBeforeColumn(lastToken, column, false)) {
              ((ContainerToken) lastToken).setType(TYPE_START_SEQUENCE, false);
            }
          }
          // Containers this key's column closes get virtual ends before the key is appended.
          addVirtualParents(tokens, lastToken, line, column, false);
        }
        // The new key starts untyped, so its own following lines may still retype it.
        tokens.add(new ContainerToken(column, text));
        break;

      case 4:
      case 5:
      case 6:
      case 8:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
        if (context != null) {
          OutlineToken top = (OutlineToken) context.getCurrent();
          // Text right under an open key or map start is its value: the container is fixed as
          // TYPE_KEY, blocking retyping, and the block TextToken moves the context above it in
          // update.
          if (top instanceof ContainerToken && (top.getType() == TYPE_KEY || top.getType() == TYPE_MAP_START)) {
            ((ContainerToken)top).setType(TYPE_KEY, false);
            tokens.add(new TextToken(column, text, kind, true));
            break;
          }
          if (isSequenceToken(top)) {
            tokens.add(new TextToken(column, text, kind, false));
            break;
          }
          // Elsewhere a previous TextToken that matchesKind accepts absorbs the text instead of a
          // new token.
          if (matchesKind(context.getPrevious(), kind)) {
            TextToken settlement = (TextToken) context.getPrevious();
            settlement.appendText(column == 0 ? prefix : "", text);
            break;
          }
        }
        tokens.add(new TextToken(column, text, kind, false));
        break;
        

      case 9:
        // Resolves the open MapToken, ending it one column past this token, so later keys and
        // starts are no longer skipped.
        if (context != null && context.getCurrent() instanceof MapToken) {
          ((MapToken)context.getCurrent()).setRange(line, column+1);
        }
        break;
      case TokenFactory.TYPE_KEY:
        // This branch reads context.getCurrent() without a null check, so context must be
        // non-null.
        addEmptyRoot(tokens, context);
        OutlineToken lastToken = (OutlineToken) context.getCurrent();
        if(!isInlineContext(lastToken, false, true)) {
          addVirtualParents(tokens, lastToken, line, column, false);
        }
        tokens.add(new MapToken(column));
        break;
        
      case TokenFactory.TYPE_TEXT:
        if (context != null && context.getCurrent() != null
          && context.getCurrent().getType() == TYPE_MAP_START
          && !((MapToken)context.getCurrent()).isResolved()) {
          break;
        }
        if (TokenFactory.OPEN_BRACE.equals(text)) {
          addEmptyRoot(tokens, context);
          // An untyped non-root container becomes the flow map itself, its end just past the
          // brace: "{" at column 5 gives end column 6. Otherwise a separate "{" container is
          // added.
          if (context != null && context.getCurrent() instanceof ContainerToken && !DOCUMENT_START.equals(context.getCurrent().getValue())
              && !((ContainerToken)context.getCurrent()).isTypeSet()) {
            ContainerToken cur = ((ContainerToken)context.getCurrent());
            cur.setType(TYPE_START_MAP, false);
            cur.setEndLine(line);
            cur.setEndColumn(column + text.length());
          } else {
            ContainerToken brace = new ContainerToken(column, TokenFactory.OPEN_BRACE);
            tokens.add(brace);
            brace.setType(TYPE_START_MAP, false);
          }
        } else if (CLOSE_BRACE.equals(text)) {
            // Text other than "{" or "}" produces nothing.
            tokens.add(new ClosingBraceToken(column));
        }
        break;
      case TokenFactory.TYPE_MAP_START:
        addEmptyRoot(tokens, context);
        if (context != null && context.getCurrent() != null
            && context.getCurrent().getType() == TYPE_MAP_START
            && !((MapToken)context.getCurrent()).isResolved()) {
          break;
        }
        if (context != null && context.getCurrent() != null) {
          OutlineToken dashParent = (OutlineToken) context.getCurrent();
          // An untyped parent becomes a flow sequence when isAtOrBeforeColumn accepts the dash, or
          // a START_SEQUENCE when the parent is itself a bare dash. "key:" at column 0, then "-"
          // at column 0, passes 0 <= 0.
          if ((dashParent.getType() == TYPE_KEY || dashParent.getType() == TYPE_START_SEQUENCE
              || dashParent.getType() == TYPE_MAP_START)
              && !((ContainerToken) dashParent).isTypeSet()) {
            if (isAtOrBeforeColumn(dashParent, column, true)) {
              ((ContainerToken) dashParent).setType(TYPE_START_FLOW_SEQUENCE, false);
            } else if ("-".equals(dashParent.getName().trim())) {
              ((ContainerToken) dashParent).setType(TYPE_START_SEQUENCE, false);
            }
          }
          // With dash rules, a parent key at the same column as the dash stays open.
          addVirtualParents(tokens, dashParent, line, column, true);
        }
        tokens.add(new ContainerToken(column, text));
        break;
      case 20:
        // The derived type leaves this dash open to retyping, and kind 20 never closes anything.
        ContainerToken virtualDash = new ContainerToken(column, text);
        virtualDash.setType(TYPE_START_SEQUENCE, true);
        tokens.add(virtualDash);
        break;
 
      case 22:
        // Closes what a key at this column would close, then adds a brace end carrying the lexer
        // text.
        addEmptyRoot(tokens, context);
        if (context != null && context.getCurrent() != null) {
          addVirtualParents(tokens,  (OutlineToken) context.getCurrent(), line, column, false);
        }
        tokens.add(new ClosingBraceToken(column, text));
        break;
      case 23:
        if (context != null && context.getCurrent() != null
            && context.getCurrent().getType() == TYPE_MAP_START
            && !((MapToken)context.getCurrent()).isResolved()) {
          break;
        }
        if (TokenFactory.OPEN_BRACKET.equals(text)) {
          addEmptyRoot(tokens, context);
          boolean addSequence = true;
          // A non-root container that is untyped, or a START_FLOW_SEQUENCE not valued "[", may
          // absorb the bracket instead of a new container.
          if (context != null && context.getCurrent() instanceof ContainerToken && !TokenFactory.DOCUMENT_START.equals(context.getCurrent().getValue())
              && (context.getCurrent().getType() == TYPE_START_FLOW_SEQUENCE && !TokenFactory.OPEN_BRACKET.equals(context.getCurrent().getValue())
              || !((ContainerToken)context.getCurrent()).isTypeSet())) {
            addSequence = false;
            ContainerToken effective = ((ContainerToken)context.getCurrent());
            int column2 = effective.getEndColumn();
            int line2 = effective.getEndLine();
            if (line2 != -1 && column2 !=-1) {
              try {
                // The character just before the end column on line endLine + 1 decides: "[" there
                // still adds a new sequence, while anything else, or a BadLocationException, lets
                // the container absorb it.
                CharSequence segment = context.getDocument().getLineText(line2+1);
                boolean negation = TokenFactory.OPEN_BRACKET.equals(segment.subSequence(column2 - 1, column2).toString());
                addSequence = negation;
              } catch (BadLocationException ex) {
              }
            }
            
            if (!addSequence) {
              // Absorbing retypes the container to TYPE_END_FLOW_SEQUENCE and moves its end past
              // this bracket.
              effective.setType(TYPE_END_FLOW_SEQUENCE, false);
              effective.setEndLine(line);
              effective.setEndColumn(column + text.length());
            }
          }
          if (addSequence) {
            ContainerToken cur2 = new ContainerToken(column, TokenFactory.OPEN_BRACKET);
            cur2.setType(TYPE_END_FLOW_SEQUENCE, false);
            tokens.add(cur2);
          }
        } else if (CLOSE_BRACKET.equals(text)) {
          tokens.add(new ClosingBracketToken(column));
        }
        break;
      default:
        break;
    }
    ITokenItem[] result = tokens.toArray(new ITokenItem[]{});
    if (logger.isDebugEnabled()) {
      logger.debug("Created token" + "Item: " + tokens);
    }
    return result;
  }
  
  /**
   * True for a flow sequence and false for null; otherwise columns compare strictly, except that a
   * non-dash item also accepts an equal column when dashAlone is set.
   */
  private static boolean isAtOrBeforeColumn(
      OutlineToken docBegin, int parentColumn, boolean dashAlone) {
    boolean isEnclosedDash = isFlowSequence(docBegin);
    if (!isEnclosedDash) {
      if (docBegin != null) {
        boolean beginsWithDash = "-".equals(docBegin.getName().trim());
        if (beginsWithDash && dashAlone || !beginsWithDash && !dashAlone) {
          isEnclosedDash = docBegin.getColumn() < parentColumn;
        } else if (beginsWithDash) {
          isEnclosedDash = docBegin.getColumn() < parentColumn;
        } else {
          isEnclosedDash = docBegin.getColumn() <= parentColumn;
        }
      }
    }
    return isEnclosedDash;
  }
  /**
   * Queues a root only when a context exists and nothing is open.
   */
  private static void addEmptyRoot(List<ITokenItem> tokens, TokenContext context) {
    if (context != null && context.getCurrent() == null ) {
      if (context.getCurrent() == null) {
        tokens.add(new DocumentStartToken(0));
      }
    }
  }
  /**
   * The top's own check counts only when it has no parent; otherwise the first parent's check
   * replaces it, and with nested set the walk continues upward until one matches.
   */
  public static boolean isInlineContext(final ITokenItem top, boolean nested, boolean outsideFlow) {
    boolean isInlinePosition = outsideFlow ? isFlowSequence(top) : isSequenceToken(top);
    if (top != null) {
      boolean testParent = true;
      for (ITokenItem parent = top.getParent();
          parent != null && testParent;
          parent = parent.getParent(),
          testParent = nested) {
        isInlinePosition = outsideFlow ? isFlowSequence(parent) : isSequenceToken(parent);
        if (isInlinePosition) {
          break;
        }
      }
    }
    return isInlinePosition;
  }


  public static boolean isSequenceToken(ITokenItem token) {
    return token != null && (token.getType() == TYPE_START_FLOW_SEQUENCE ||
        token.getType() == TYPE_END_FLOW_SEQUENCE);
  }

  /**
   * Null counts as not open; containers whose names end in "[" or "{" are never closed by
   * addVirtualParents.
   */
  public static boolean isNotOpenName(ITokenItem token) {
    if (token != null) {
      String text = token.getName();
      return !text.endsWith("[") && !text.endsWith("{");
    }
    return true;
  }
  public static boolean isBlockStart(ITokenItem token) {
    return token != null && (token.getType() == TYPE_START_SEQUENCE || token.getType() == TYPE_START_MAP);
  }
  /**
   * True when the current item's grandparent is a START_MAP; a null at any step gives false.
   */
  public static boolean isNestedInBlock(TokenContext context) {
    ITokenItem top = context != null ? context.getCurrent() : null;
    ITokenItem flowEnd = top != null ? top.getParent() : null;
    ITokenItem flowBegin = flowEnd != null ? flowEnd.getParent() : null;
    return flowBegin != null && flowBegin.getType() == TYPE_START_MAP;
  }

  /**
   * Only TYPE_END_FLOW_SEQUENCE counts, the type each "[" container receives in parseLine.
   */
  public static boolean isFlowSequence(ITokenItem token) {
    return token != null && token.getType() == TYPE_END_FLOW_SEQUENCE;
  }

  /**
   * Walks outward while containers sit at or right of the new column, queueing innermost first a
   * VirtualEndToken for each container that is not the root, not open brace or bracket, and has no
   * end or a virtual end at this line or later. A "-" container at column 2 is closed by a dash at
   * column 2 but not by a key there.
   */
  private static void addVirtualParents(List<ITokenItem> tokens, OutlineToken current,
      int line , int column, boolean isDash)  {
    while(current != null && current.getColumn() >= column) {
      if (current instanceof ContainerToken && isNotOpenName(current)) {
        ContainerToken c =  (ContainerToken) current;
        ITokenItem child = c.getEndItem();
        if (!TokenFactory.DOCUMENT_START.equals(c.getName())
            && (child == null || child.isVirtual() && child.getLine() >= line)) {
          if (isDash) {
            if (hasDashValue(c) && c.getColumn() >= column
                || !hasDashValue(c) && c.getColumn() > column) {
              tokens.add(new VirtualEndToken(column, c.getValue(), c.getType()));
            }
          } else if (hasDashValue(c) && c.getColumn() > column
              || !hasDashValue(c) && c.getColumn() >= column) {
            tokens.add(new VirtualEndToken(column, c.getValue(), c.getType()));
          }
        }
      }
      current = (OutlineToken) current.getParent();
    }
  }


  private static boolean hasDashValue(ITokenItem c) {
    return c.getValue().startsWith("-");
  }


  @Override
  public boolean applyMarker(TokenMarker marker, TokenContext context) {
    // Applied when the marker asks for the next line, when the current container reports no
    // matching item, or when nothing is open.
    boolean applyMarker = marker.isNextLineRequested();
    if (!applyMarker) {
      ITokenItem current = context.getCurrent();
      if(current instanceof ContainerToken) {

        applyMarker = current.getMatchingTokenItem() == null;
      }
      if (context.getCurrent() == null && current == null) {
        applyMarker = true;
      }

    }
    return applyMarker;
  }
  @Override
  public void setText(String text) {
  }
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }


}
