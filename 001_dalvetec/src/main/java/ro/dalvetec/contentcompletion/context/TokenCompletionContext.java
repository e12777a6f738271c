/*
 * Finds, for a caret offset in a YAML document, which outline token the caret belongs to and
 * answers completion questions from that token. The constructor looks up the token at the caret's
 * line and column in the document's live tree model. Depending on the token's type and whether the
 * caret lies before or after the token's end or its collection's end, it then moves to a parent, a
 * matching token or an ancestor, and finally climbs by indentation column. Later queries read that
 * context token, its children through the tree model, and the original token at the caret.
 * getParentContext reruns the same resolution one level up.
 */
package ro.dalvetec.contentcompletion.context;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.yaml.YamlPathResolver;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.CollectionTokenItem;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemUtil;
import ro.dalvetec.outline.tokens.OutlineToken;
import ro.dalvetec.outline.tokens.TokenFactory;

public class TokenCompletionContext implements CompletionContext {

  private static final Logger logger = LoggerFactory.getLogger(TokenCompletionContext.class.getName());

  /**
   * Caret offset
   */
  private int caretOffset;

  /**
   * Added to the caret offset in isInValue, so that check is made at the end of the selection.
   */
  private int selectionLength;

  private SyntaxDocumentBase document;

  private LiveTreeModel treeModel;

  /**
   * Document line of the caret, as returned by getLineOfOffset; token lines plus one are compared
   * with it. It stays 0 when the document or tree model is null.
   */
  private int line;

  /**
   * Token found at the caret before any climbing; isPrecededByToken works from it, while the other
   * queries use contextToken.
   */
  private ITokenItem tokenAtCaret;

  private int column;

  /**
   * Resolved context token; null when no token lies at the caret or the tree model is missing.
   */
  private ITokenItem contextToken;

  public TokenCompletionContext(SyntaxDocumentBase document, int offset, int selectionLength) {

    this(document, offset, selectionLength, null);
  }

  /**
   * When current is non-null it replaces the lookup at the caret, which is how getParentContext
   * starts the resolution from a parent token.
   */
  private TokenCompletionContext(SyntaxDocumentBase document, int caretOffset, int selectionLength,
                               ITokenItem current) {

    this.document = document;
    this.caretOffset = caretOffset;
    this.selectionLength = selectionLength;
    if (document != null) {
      treeModel = document.getLiveTreeModel();
      try {
        // An early return leaves line, column and both tokens unset, so every query then answers
        // as if there were no context.
        if (treeModel == null) {
          return;
        }

        line = document.getLineOfOffset(caretOffset);
        column = document.getColumnOfOffset(caretOffset);

        this.contextToken = current == null ? TokenItemUtil.findItemAt(treeModel, line, column) : current;
        this.tokenAtCaret = contextToken;

        if (contextToken != null) {

          if (logger.isDebugEnabled()) {
            logger.debug("P1: {} - {}", contextToken.getType(), contextToken);
          }

          // Only the listed types are adjusted here; any other type keeps the token found at the
          // caret.
          switch (contextToken.getType()) {
            case 11:
            case 12:
            case 14:
            case 15:
              // caret before the end of the token
              int dataEnd = document.getOffsetOfLineStart(contextToken.getLine() + 1)
                + contextToken.getColumn() + contextToken.getLength();
              // Token end = start of the token's document line + column + length. For example, a
              // line starting at offset 30 with column 4 and length 6 gives 40. A caret at 38
              // moves to the parent, while a caret at 41 checks the collection's end instead.
              if (caretOffset < dataEnd) {
                contextToken = contextToken.getParent();
              }
              else {
                // This branch treats the token as a CollectionTokenItem. A missing or virtual end
                // item leaves the token unchanged; only a real end that lies before the caret
                // moves the context out.
                ITokenItem end = ((CollectionTokenItem) contextToken).getEndItem();
                if (end != null && !end.isVirtual()) {
                  int endOfCollection = document.getOffsetOfLineStart(end.getLine() + 1) +
                    end.getColumn()
                    + end.getLength();
                  if (caretOffset > endOfCollection) {
                    contextToken = contextToken.getParent();
                  }
                }
              }
              if (logger.isDebugEnabled()) {
                logger.debug("P1.1: {}", contextToken);
              }
              break;

            case 13:
            case 16:
              int endOffset = document.getOffsetOfLineStart(contextToken.getLine() + 1) +
                contextToken.getColumn()
                + contextToken.getLength();

              // The matching token replaces the current one, and if the caret is past the original
              // token's end, its parent is taken. A null match ends with a null context token.
              contextToken = contextToken.getMatchingTokenItem();
              if (caretOffset > endOffset && contextToken != null) {
                contextToken = contextToken.getParent();
              }

              if (logger.isDebugEnabled()) {
                logger.debug("P3: {}", contextToken);
              }
              break;

            case 17:
            case 18:
              int lineEnd = document.getOffsetOfLineStart(contextToken.getLine() + 1) +
                contextToken.getColumn() + contextToken.getLength();
              // Type 18 always moves to the parent; type 17 moves only when the caret is before
              // the token's end.
              if (contextToken.getType() == 18 || caretOffset < lineEnd) {

                contextToken = contextToken.getParent();

              }

              if (logger.isDebugEnabled()) {
                logger.debug("P2: {}", contextToken);
              }

              // A type-17 token whose value neither ends with a colon nor starts with a dash
              // climbs once more when the caret sits exactly at its end.
              if (contextToken.getType() == 17 && caretOffset == lineEnd
                && !contextToken.getValue().endsWith(":") && !contextToken.getValue().startsWith("-")) {
                contextToken = contextToken.getParent();
              }

              // Only collection items have an end item; for any other token the end check below is
              // skipped.
              ITokenItem end = (contextToken instanceof CollectionTokenItem ?
                ((CollectionTokenItem) contextToken).getEndItem() : null);

              if (logger.isDebugEnabled()) {
                logger.debug("End token: {}", end);
              }

              if (end != null) {
                int endOfCollection = document.getOffsetOfLineStart(end.getLine() + 1)
                  + end.getColumn() + end.getLength();
                // The end is inclusive here: a caret exactly at the collection's end already
                // counts as outside it.
                if (endOfCollection <= caretOffset) {
                  contextToken = contextToken.getParent();
                  if (logger.isDebugEnabled()) {
                    logger.debug("P2.5: {}", contextToken);
                  }
                }
              }

              break;
          }

          // A dash entry whose end item is of type 18 is replaced by its parent, so the context
          // becomes the enclosing sequence rather than the entry.
          if (contextToken != null && "-".equals(contextToken.getValue().trim())) {
            ITokenItem end = ((CollectionTokenItem) contextToken).getEndItem();

            if (end != null && end.getType() == 18) {
              contextToken = contextToken.getParent();
            }
          }

          // A final climb by indentation, using the caret's column.
          contextToken = findContextToken(contextToken, column);

          if (logger.isDebugEnabled()) {
            logger.debug("Context token: {}", contextToken);
          }
        }


      } catch (BadLocationException e) {
        // On a bad offset the context keeps whatever token had been reached when the exception
        // occurred.
        logger.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * Returns null when there is no context token or it has no parent. The new context's token at
   * the caret is the parent as well.
   */
  public TokenCompletionContext getParentContext(){
    if (contextToken != null && contextToken.getParent() != null){
      return new TokenCompletionContext(document, caretOffset, selectionLength, contextToken.getParent());
    }
    return null;
  }

  /**
   * Climbs while the token starts right of the caret column, or at the same column unless it is
   * type 14, and stops at a token named "---". For example, with a caret at column 2, a token at
   * column 4 climbs, a non-14 parent at column 2 climbs again, and a grandparent at column 0 is
   * returned.
   */
  private static ITokenItem findContextToken(ITokenItem cc, int column){

    while (cc != null && !"---".equals(cc.getName())) {
      if (cc.getColumn() > column || (cc.getColumn() == column && 14 != cc.getType())) {
        cc = cc.getParent();
      }
      else {
        break;
      }
    }

    return cc;
  }

  @Override
  public String getTokenText() {
    // Builds the JSON pointer from the context token's position in the live tree model.
    return YamlPathResolver.buildJsonPointer(document.getLiveTreeModel(), (OutlineToken)contextToken);
  }

  @Override
  public List<String> getChildNames() {
    List<String> names = new ArrayList<String>();
    if (contextToken != null) {
      List<ITokenItem> childItems = treeModel.getChildItems(contextToken);
      for (ITokenItem child : childItems) {
        // Keeps type-17 children, sequence tokens and block starts, plus type-18 children when the
        // context itself is a flow sequence. The list is empty without a context token.
        if (child.getType() == 17 || TokenFactory.isSequenceToken(child)
          || TokenFactory.isBlockStart(child) || (TokenFactory.isFlowSequence(contextToken) && child.getType() == 18)) {
          String name = child.getName();
          names.add(name);
        }
      }
    }
    return names;
  }

  @Override
  public List<String> getAttributeNames() {
    List<String> names = new ArrayList<String>();
    if (contextToken != null) {

      if (logger.isDebugEnabled()) {
        logger.debug("Parent: {}", contextToken);
      }

      List<ITokenItem> childItems = treeModel.getChildItems(contextToken);
      for (ITokenItem child : childItems) {

        if (logger.isDebugEnabled()) {
          logger.debug("Child: {}", child);
        }

        ITokenItem candidate = child;

        // For a dash entry, the name is looked for in its end item when it is type 17, otherwise
        // in its first child in the tree model.
        if ("-".equals(candidate.getValue().trim())) {
          if (candidate.getType() == 17) {
            candidate = ((CollectionTokenItem) candidate).getEndItem();
          }
          else {
            candidate = treeModel.getChild(candidate, 0);
          }
          if (logger.isDebugEnabled()) {
            logger.debug("Look in: " + candidate);
          }
        }

        // Only type-18 candidates with non-blank names are collected; duplicates are kept.
        if (candidate != null && candidate.getType() == 18) {
          String name = candidate.getName();
          if (!name.trim().isEmpty()) {
            names.add(name);
          }
        }
      }
    }

    return names;
  }

  @Override
  public boolean isAfterProperty() {
    return isTokenType(17);
  }

  @Override
  public boolean isPrecededByToken() {
    ITokenItem current = tokenAtCaret;
    if (current != null) {
      ITokenItem start = resolveStartToken((OutlineToken) current);

      // Applies only when the token at the caret is on the caret's line and is not a dash. A start
      // token is replaced by its matching token unless that match is virtual.
      if (current.getLine() + 1 == line && !"-".equals(current.getName().trim())) {
        current = start != null && !start.isVirtual() ? start : current;
        try {
          int endOffset = document.getOffsetOfLineStart(current.getLine() + 1)
            + current.getColumn()
            + current.getLength();
          // A caret exactly at the token's end counts as after it and returns true; a bad offset
          // returns false.
          if (endOffset > caretOffset) {
            // caret inside token, not after it
            return false;
          }

          return true;
        } catch (BadLocationException e) {
          logger.warn(e.getMessage(), e);
        }

      }
    }
    return false;
  }

  /**
   * If the token is a start token return its matching token, otherwise the token itself.
   */
  private static ITokenItem resolveStartToken(OutlineToken cc) {
    if (cc != null) {
      if (cc.isStart()) {
        return cc.getMatchingTokenItem();
      }
    }
    return cc;
  }

  @Override
  public boolean isInObject() {
    return TokenFactory.isBlockStart(contextToken);
  }

  @Override
  public boolean isInArrayItem() {
    return TokenFactory.isSequenceToken(contextToken);
  }

  @Override
  public boolean isInArray() {
    boolean inArray = false;
    ITokenItem cp = this.contextToken;
    while (!inArray && cp != null) {
      // Checks the context token itself and then each ancestor for type 15 or 12, stopping at the
      // first match.
      inArray = cp.getType() == 15 || cp.getType() == 12;
      cp = cp.getParent();
    }
    return inArray;
  }

  private boolean isTokenType(int type) {
    return contextToken != null && contextToken.getType() == type;
  }

  @Override
  public int getChildIndex() {
    int index = -1;
    if (TokenFactory.isSequenceToken(contextToken) || TokenFactory.isBlockStart(contextToken)) {
      List<ITokenItem> children = treeModel.getChildItems(contextToken);
      if (children != null && !children.isEmpty()) {
        index = 0;
        try {
          for (ITokenItem child : children) {
            // Counts the leading children whose end lies before the caret. For example, if two
            // children end before the caret and the third contains it, the result is 2. With no
            // children the result is -1; a bad offset keeps the count reached so far.
            if (TokenItemUtil.isAfterEnd(child, document, caretOffset, true)) {
              index++;
            }
            else {
              // Caret is before the end of this item -> caret is inside
              // so break the loop
              break;
            }
          }
        } catch (BadLocationException e) {
          //nop
        }
      }
    }
    return index;
  }

  /**
   * Converts a token's line and column to a document offset, with the same line plus one rule as
   * the constructor.
   */
  private int getOffset(int line, int col) throws BadLocationException {
    return document.getOffsetOfLineStart(line + 1) + col;
  }

  /**
   * Scans the text from start up to the start of the end token; a bad range yields false.
   */
  private boolean containsComma(int start, ITokenItem end) {
    boolean containsComma = false;

    try {
      int endOffset = getOffset(end.getLine(), end.getColumn());
      String text = document.getText(start, endOffset - start);
      containsComma = text.indexOf(',') != -1;
    } catch (BadLocationException ex) {

    }

    return containsComma;
  }

  @Override
  public boolean isInValue() {
    boolean isInValue = false;
    int offset = caretOffset + selectionLength;
    try {
      // True only when the context token is type 18, the caret is after its end and before the
      // start of a next item that is neither type 13 nor 16, and no comma lies between them.
      if (contextToken != null && TokenItemUtil.isAfterEnd(contextToken, document, offset, false)
        && contextToken.getType() == 18) {
        ITokenItem next = treeModel.getNextItem(contextToken);
        if (next != null && next.getType() != 13 && next.getType() != 16
          && TokenItemUtil.isBeforeStart(next, document, offset)) {
          isInValue = !containsComma(offset, next);
        }
      }
    } catch (BadLocationException e) {
      //NOP
    }

    return isInValue;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(getTokenText());
    sb.append(" inObject: ").append(isInObject());
    sb.append(" inArray: ").append(isInArrayItem());
    sb.append(" after property: ").append(isAfterProperty());
    return sb.toString();
  }

  @Override
  public boolean isUseSpaces() {
    // The document's own setting overrides the global option whenever a document is present.
    boolean use = !Options.getInstance().getBooleanProperty("editor.use.tabs");

    if (document != null) {
      use = document.isUseSpacesInsteadTab();
    }

    return use;
  }

  @Override
  public int getIndentSize() {
    int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");

    if (document != null) {
      // The document's "tabSize" property, when set, overrides the global indent size.
      Integer tabSize = (Integer) document.getProperty("tabSize");
      if (tabSize != null) {
        indentSize = tabSize;
      }
    }

    return indentSize;
  }

  /**
   * @return <code>true</code> when the caret is not in the first column.
   */
  @Override
  public boolean isIndented() {
    return column > 0;
  }

  /**
   * @return <code>false</code>: the items of a YAML document are not separated by commas.
   */
  @Override
  public boolean isCommaRequired() {
    return false;
  }
}
