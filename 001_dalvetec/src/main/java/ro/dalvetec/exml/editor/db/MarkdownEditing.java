/*
 * Static helpers that edit a SyntaxDocumentBase to insert Markdown: headings, quotes, links, code
 * blocks, tables, lists, rules and emphasis, and to continue a list or quote when text is
 * inserted. Most insertion methods first classify the offset with getLinePosition to decide how
 * many newlines go before the new markup. They then return the offset where the caret should go,
 * usually at an inserted placeholder. List and quote handling reads token ids from the document's
 * TokenMarker, where 7 is a list and 8 a quote, to tell whether lines already belong to a list.
 * Methods that touch the document catch BadLocationException themselves rather than throwing it.
 */
package ro.dalvetec.exml.editor.db;

import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.charsequence.CharSequenceUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

@SuppressWarnings("javadoc")
public class MarkdownEditing {

  /**
   * Supplies the localized names returned by getElementName.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  static public final int MODE_ONE = 1;
  static public final int MODE_TWO = 2;
  static public final int MODE_THREE = 3;

  private MarkdownEditing() {
    // do nothing, never instantiated
  }

  /**
   * Inserts plain text, continuing the list or quote of the current line.
   */
  public static int insertPlainText(SyntaxDocumentBase doc, int caretOffset, int selectionLength, String copyText) {
    // Stays -1 only if the final insertion fails; otherwise it becomes the offset just past the
    // inserted text and any continuation markup.
    int offset = -1;
    StringBuilder action = new StringBuilder();

    try {
      // The selection is deleted first, so the line lookups below see the document without it.
      if (selectionLength > 0) {
        doc.remove(caretOffset, selectionLength);
      }

      int currentLine = doc.getLineOfOffset(caretOffset);
      int startLine = doc.getOffsetOfLineStart(currentLine);
      String line = doc.getLineText(currentLine).toString();

      TokenMarker marker = doc.getTokenMarker();
      if (marker != null) {

        LineInfoTokens tokens = marker.getFirstLevelLineTokens(currentLine - 1);

        TokenInfo token = new TokenInfo();
        int offset2 = 0;
        // Only leading whitespace tokens are passed over with continue. The first other token
        // decides the continuation, and the break after the switch ends the loop, so at most one
        // list or quote token is examined.
        for (int i = 0; i < tokens.getSize(); i++) {
          tokens.getTokenInfo(i, token);
          switch (token.id) {
            case 0:
              // spaces
              String tknPiece = line.substring(offset2, offset2 + token.length);

              if (!tknPiece.trim().isEmpty()) {
                break;
              }

              offset2 = offset2 + token.length;
              // Copying the whitespace makes the continued line keep the current indentation.
              action.append(tknPiece);
              continue;

            case 7:
              // list
              if (startLine != caretOffset) {
                String prefix = line.substring(0, offset2);
                String suffix = line.substring(offset2 + token.length);

                // remove the marker of an empty list item
                if ((prefix + suffix).trim().isEmpty()) {
                  int lineLength = line.length() - offset2;
                  doc.remove(startLine + offset2, lineLength);
                  caretOffset = caretOffset - lineLength;
                } else {
                  action.append(line.substring(offset2, offset2 + token.length)).append(' ');
                }
              }
              break;

            case 8:
              // quote
              if (startLine != caretOffset) {
                String tkn = line.substring(offset2, offset2 + token.length);
                // Quote continuation is skipped for lines starting with four spaces. "> " is added
                // only when the line has text besides its '>', so a bare quote line gets no new
                // marker.
                if (!line.startsWith("    ")) {
                  int bracketPos = line.indexOf('>');
                  if (bracketPos != -1 && !(line.substring(0, bracketPos) + line.substring(bracketPos + 1)).trim().isEmpty()) {
                    action.append("> ");
                  }
                }
              }
          }
          break;
        }
      }
    } catch (BadLocationException ignored) {
    } finally {
      try {
        // copyText goes first, so with copyText "\n" the result is a newline followed by the
        // copied indentation and marker, continuing the list or quote on the next line.
        action.insert(0, copyText);
        doc.insertString(caretOffset, action.toString(), null);
        offset = caretOffset + action.length();
      } catch (BadLocationException ignored) {

      }
    }

    return offset;
  }

  /**
   * Checks in order: empty line, then line start, then line end, else middle, so an empty line
   * never reports LINE_START. A BadLocationException leaves LINE_MIDDLE.
   */
  private static LinePosition getLinePosition(int offset, SyntaxDocumentBase doc) {
    LinePosition pos = LinePosition.LINE_MIDDLE;
    try {

      int lineNo = doc.getLineOfOffset(offset);
      CharSequence docLine = doc.getLineText(lineNo);

      if (docLine.length() == 0) {
        pos = LinePosition.ON_EMPTY_LINE;
        return pos;
      }

      if (doc.getOffsetOfLineStart(lineNo) == offset) {
        pos = LinePosition.LINE_START;
        return pos;
      }

      if (doc.getOffsetOfLineStart(lineNo) + docLine.length() == offset) {
        pos = LinePosition.LINE_END;
        return pos;
      }

    } catch (BadLocationException ignored) {

    }
    return pos;
  }

  //TAG INSERTION

  /**
   * Inserts header(s) into editor.
   */
  public static int insertHeading(int offset, SyntaxDocumentBase doc, int level) {
    int newEndOffset = offset;
    LinePosition linePos = getLinePosition(offset, doc);
    try {

      StringBuilder docBuilder = new StringBuilder();

      // A heading must begin its own line, so a newline is prepended everywhere but on an empty
      // line, even at LINE_START.
      if (linePos != LinePosition.ON_EMPTY_LINE) {
        docBuilder.append('\n');
      }

      for (int i = 0; i < level; i++) {
        docBuilder.append('#');
      }

      docBuilder.append(' ');
      doc.insertString(offset, docBuilder.toString(), null);
    } catch (BadLocationException ignored) {

    } finally {
      // The caret goes just after the "# " markup. Example: level 2 mid-line inserts "\n## " and
      // returns offset + 2 + 2 = offset + 4; on an empty line "## " gives offset + 3.
      newEndOffset = offset + (linePos == LinePosition.ON_EMPTY_LINE ? 1 : 2) + level;
    }
    return newEndOffset;
  }

  /**
   * Inserts a block quote into editor. If there is a selection, its lines are quoted.
   */
  public static int insertBlockQuote(int offset, int selection, SyntaxDocumentBase doc) {
    LinePosition linePos = getLinePosition(offset, doc);
    StringBuilder docBuilder = new StringBuilder();

    try {

      // Only at line end or middle is a newline added first; at a line start or on an empty line
      // the quote begins in place.
      switch (linePos) {
        case LINE_END:
        case LINE_MIDDLE:
          docBuilder.append('\n');
          break;
        default:
          break;
      }

      if (selection == 0) {
        docBuilder.append("> ");
      } else {
        // The selected text is read before it is removed, then reinserted with "> " before each of
        // its lines.
        docBuilder.append(prefixQuoteLines(doc.getText(offset, selection)));
        doc.remove(offset, selection);
      }

      doc.insertString(offset, docBuilder.toString(), null);
    } catch (BadLocationException ignored) {
    } finally {
      // The returned offset is just past everything inserted, including the newline after the last
      // quoted line.
      offset += docBuilder.length();
    }
    return offset;
  }

  /**
   * Adds quote prefixes to each line of the selection
   */
  private static String prefixQuoteLines(String selection) {
    StringBuilder sb = new StringBuilder();
    // Carriage returns are dropped so CRLF text splits on '\n'. String.split discards trailing
    // empty pieces, and every kept line ends with '\n'. Example: "a\r\nb" gives "> a\n> b\n".
    String[] split = selection.replace("\r", "").split("\n");

    if (split != null && split.length > 0) {
      for (String line : split) {
        sb.append("> ").append(line).append('\n');
      }
    }

    return sb.toString();
  }

  /**
   * Inserts link/image based on input parameters
   */
  public static void insertLinkFromUrl(LinkDialogCallback context, SyntaxDocumentBase doc, int offset, URL link, boolean isImage) {
    try {
      String[] linkParts = context.getLinkParts(link, isImage);
      // The callback must return exactly four parts: label, URL, title and reference. Any other
      // result, including null, inserts nothing.
      if (linkParts != null && linkParts.length == 4) {
        String label = linkParts[0];
        String URL = linkParts[1];
        String title = linkParts[2];
        String ref = linkParts[3];

        StringBuilder linkBuilder = new StringBuilder();
        if (isImage) {
          linkBuilder.append('!');
        }

        // If URLUtil.clearUserInfo returns a URL for the label, its external form replaces the
        // label.
        URL url = URLUtil.clearUserInfo(label);
        if (url != null) {
          label = url.toExternalForm();
        }
        linkBuilder.append('[').append(label).append("]");

        // An empty reference gives an inline link [label](URL "title"). Otherwise it gives
        // [label][ref], a blank line, then the definition [ref]: URL "title". Example: label "a",
        // ref "r", URL "u", no title gives "[a][r]\n\n[r]: u".
        if (ref.isEmpty()) {
          url = URLUtil.clearUserInfo(URL);
          if (url != null) {
            URL = url.toExternalForm();
          }

          linkBuilder.append("(").append(URL);
          if (!title.isEmpty()) {
            linkBuilder.append(" \"").append(title).append('"');
          }
          linkBuilder.append(')');
        } else {
          linkBuilder.append('[').append(ref).append("]\n\n[").append(ref).append("]: ").append(URL);
          if (!title.isEmpty()) {
            linkBuilder.append(" \"").append(title).append('"');
          }
        }

        doc.insertString(offset, linkBuilder.toString(), null);
      }

    } catch (BadLocationException ignored) {

    }
  }

  /**
   * Inserts code block into editor. If there is a selection, it is wrapped in the block.
   */
  public static int insertCodeBlock(int offset, int selection, SyntaxDocumentBase doc) {
    StringBuilder docBuilder;
    // Simplified means no selection on an empty line, so the fence can start in place without a
    // leading newline.
    boolean simplified = (selection == 0 && getLinePosition(offset, doc) == LinePosition.ON_EMPTY_LINE);

    try {
      docBuilder = new StringBuilder();
      if (!simplified) {
        docBuilder.append("\n");
      }
      docBuilder.append("```\n");
      // A selection is moved inside the fences: it is read, removed, then reinserted between them.
      if (selection > 0) {
        docBuilder.append(doc.getText(offset, selection));
        doc.remove(offset, selection);
      }
      docBuilder.append("\n```\n");
      doc.insertString(offset, docBuilder.toString(), null);
    } catch (BadLocationException ignored) {
    } finally {
      // The caret lands after the opening fence's newline: 4 characters for "```\n", or 5 with the
      // leading newline.
      offset += (simplified ? 4 : 5);
    }
    return offset;
  }

  /**
   * Inserts table into editor.
   */
  public static int insertTable(int offset, SyntaxDocumentBase doc) {

    boolean simplified = (getLinePosition(offset, doc) == LinePosition.ON_EMPTY_LINE);

    try {
      // Inserts a three-column skeleton: an empty header row, the separator row and three empty
      // body rows. One newline goes before it on an empty line and two otherwise.
      doc.insertString(offset, (simplified ? "\n" : "\n\n")
              + "|   |   |   |\n"
              + "|---|---|---|\n"
              + "|   |   |   |\n"
              + "|   |   |   |\n"
              + "|   |   |   |\n", null);
    } catch (BadLocationException ignored) {
    } finally {
      // Puts the caret inside the first header cell, past "\n| " (3) or "\n\n| " (4).
      offset += (simplified ? 3 : 4);
    }
    return offset;
  }

  /**
   * Inserts ordered list for selected lines or new list in empty line.
   */
  public static int insertNumberedList(int selectionStart, int selectionEnd, SyntaxDocumentBase doc) {
    // The last argument is the caret advance to the first label: "1. " plus the leading newline
    // gives 4. Likewise "- " gives 3 and "- [ ] " gives 7.
    return insertListItem(selectionStart, selectionEnd, doc, "1.", "Item", 4);
  }

  /**
   * Inserts unordered list for selected lines or new list in empty line.
   */
  public static int insertBulletList(int selectionStart, int selectionEnd, SyntaxDocumentBase doc) {
    return insertListItem(selectionStart, selectionEnd, doc, "-", "Item", 3);
  }

  /**
   * Inserts task list for selected lines or new task list in empty line.
   */
  public static int insertTaskList(int selectionStart, int selectionEnd, SyntaxDocumentBase doc) {
    return insertListItem(selectionStart, selectionEnd, doc, "- [ ]", "Task", 7);
  }

  private static int insertListItem(int selectionStart, int selectionEnd, SyntaxDocumentBase doc, String prefix, String label, int insertionOffset) {
    // With a selection, every line it touches becomes a list item. Old markers are replaced only
    // when all those lines are already list lines, and -1 is returned instead of a caret offset.
    if (selectionStart != selectionEnd) {
      int[] bounds = getLineRange(doc, selectionStart, selectionEnd);
      prefixListLines(doc, bounds[0], bounds[1], prefix, label, spansOnlyListLines(doc, selectionStart, selectionEnd));
      return -1;
    }

    boolean simplified = (getLinePosition(selectionStart, doc) == LinePosition.ON_EMPTY_LINE);
    // Only a list token at or before the caret counts, so a caret inside an item's text merges
    // into that list.
    boolean mergingToExistingList = isListLine(doc, selectionStart, false);

    String indent = "";

    try {
      StringBuilder docBuilder = new StringBuilder();
      // When merging, the new items go at the end of the current line, indented two spaces more
      // than it. No trailing newline is added, because the line's own break follows them.
      if (mergingToExistingList) {
        int currentLineNumber = doc.getLineOfOffset(selectionStart);
        indent = CharSequenceUtil.getWSCharsAtStart(doc.getLineText(currentLineNumber)).toString();
        indent += "  ";
        selectionStart = doc.getOffsetOfLineStart(currentLineNumber) + doc.getLineText(currentLineNumber).length(); //end
      }
      // A new list gets a blank line before it unless started on an empty line. Merging or an
      // empty line adds a single newline.
      if (!simplified && !mergingToExistingList) {
        docBuilder.append("\n\n");
      } else {
        docBuilder.append('\n');
      }

      // Three identical placeholder items are written, for example "- Item" three times.
      docBuilder.append(indent).append(prefix).append(' ').append(label).append("\n");

      docBuilder.append(indent).append(prefix).append(' ').append(label).append("\n");

      docBuilder.append(indent).append(prefix).append(' ').append(label);
      if (!mergingToExistingList) {
        docBuilder.append('\n');
      }

      doc.insertString(selectionStart, docBuilder.toString(), null);
    } catch (BadLocationException ignored) {

    } finally {
      // Moves the caret to the start of the first label: the marker width, plus 1 for the extra
      // newline of a blank-line start, plus the indent. Example: a bullet list mid-line returns
      // offset + 4, just before "Item" in "\n\n- Item".
      selectionStart += insertionOffset + ((!simplified && !mergingToExistingList) ? 1 : 0) + indent.length();
    }
    return selectionStart;
  }

  /**
   * Adds the list prefix to all lines of the selection
   */
  private static void prefixListLines(SyntaxDocumentBase doc, int selectionStart, int selectionEnd, String prefix, String label, boolean replaceOldPrefixes) {
    try {
      // StringTokenizer skips empty lines. Each remaining line is trimmed, optionally stripped of
      // its old marker, and rewritten with the first line's indent and the prefix. An item left
      // empty gets the label, and the range is replaced by text that ends every line with '\n'.
      String selection = doc.getText(selectionStart, selectionEnd - selectionStart);
      StringTokenizer st = new StringTokenizer(selection, "\r\n", false);
      String indent = CharSequenceUtil.getWSCharsAtStart(doc.getLineText(doc.getLineOfOffset(selectionStart))).toString();

      StringBuilder sb = new StringBuilder(10);
      while (st.hasMoreTokens()) {
        String line = st.hasMoreTokens() ? st.nextToken().trim() : "";

        if (replaceOldPrefixes) {
          line = stripListMarker(line);
        }

        sb.append(indent).append(prefix).append(' ');
        if (line.isEmpty()) {
          sb.append(label);
        } else {
          sb.append(line);
        }
        sb.append("\n");
      }

      doc.remove(selectionStart, selectionEnd - selectionStart);
      doc.insertString(selectionStart, sb.toString(), null);

    } catch (BadLocationException ignored) {

    }
  }

  /**
   * Strip all possible Markdown list line markers
   */
  private static String stripListMarker(String input) {

    // A small state machine over the trimmed line: startIndex 0 inspects characters, 1 follows '*'
    // or '+', 2 follows a digit, 3 follows '-'. Examples: "* a" gives "a", "12. b" gives "b", "-
    // [x] c" gives "c", "- d" gives "d", "text" gives "text".
    String line = input.trim();
    int startIndex = 0;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      switch (startIndex) {
        case 0:
          switch (c) {
            case '*':
            case '+':
              startIndex = 1;
              break;
            case '-':
              startIndex = 3;
              break;
            case '1':
            case '2':
            case '3':
            case '0':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
              startIndex = 2;
              break;
          }
          break;
        case 1:
          return line.substring(i).trim();
        case 2:
          switch (c) {
            case '.':
              return line.substring(i + 1).trim();
            case '1':
            case '2':
            case '3':
            case '0':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
              break;
            default:
              return line.trim();
          }
          break;
        case 3:
          switch (c) {
            case '[':
            case ' ':
            case 'x':
              break;
            case ']':
              return line.substring(i + 1).trim();
            default:
              return line.substring(1).trim();
          }
      }
    }
    return line.trim();
  }

  /**
   * Inserts horizontal rule under desired line.
   */
  public static int insertHorizontalRule(int startOffset, SyntaxDocumentBase doc) {
    int newEndOffset = startOffset;
    try {
      StringBuilder docBuilder = new StringBuilder();
      LinePosition linePos = getLinePosition(startOffset, doc);

      // Mid-line or at a line end the rule is set off by a blank line; at a line start or on an
      // empty line one newline is enough. The rule is always followed by a blank line.
      switch (linePos) {
        case LINE_END:
        case LINE_MIDDLE:
          docBuilder.append("\n\n");
          break;
        case ON_EMPTY_LINE:
        case LINE_START:
          docBuilder.append('\n');
          break;
        default:
          break;
      }

      docBuilder.append("----------");
      docBuilder.append("\n\n");
      doc.insertString(startOffset, docBuilder.toString(), null);
      // Only reached after a successful insertion, so the offset is unchanged when it fails.
      newEndOffset += docBuilder.length();

    } catch (BadLocationException ignored) {

    }
    return newEndOffset;
  }

  //DOC MODIFICATIONS

  /**
   * Wraps desired text with style
   */
  public static int wrapWithStyle(SyntaxDocumentBase doc, int startOffset, int selection, TextStyle style) {
    // Stays -1 when a selection was wrapped. With no selection an empty marker pair is inserted
    // and the offset between them is returned. Example: bold at 10 inserts "****" and returns 12.
    int newEndOffset = -1;

    try {
      String docText = null;
      if (selection > 0) {
        docText = doc.getText(startOffset, selection);
      }
      String prefix = getStyleMarker(style);

      StringBuilder sb = new StringBuilder(prefix);
      if (docText != null) {
        sb.append(docText);
      } else {
        newEndOffset = startOffset + prefix.length();
      }
      sb.append(prefix);

      doc.remove(startOffset, selection);
      doc.insertString(startOffset, sb.toString(), null);

    } catch (BadLocationException ignored) {

    }
    return newEndOffset;
  }

  /**
   * Returns right Markdown style markup chars
   */
  private static String getStyleMarker(TextStyle style) {
    // BOLD and any style without its own case fall back to "**".
    switch (style) {
      case ITALIC:
        return "*";
      case STRIKETHROUGH:
        return "~~";
      case BOLD:
      default:
        return "**";
    }
  }

  // ACTIONS

  /**
   * Gets the display name of a Markdown token type.
   */
  public static String getElementName(byte id) {
    // Maps token ids to localized names. Ids without a case, such as 9, 10, 21, 23 or 25, give
    // null.
    switch (id) {
      case 0:

        return messages.getString("Text");

      case 1:

        return messages.getString("Heading1");

      case 2:

        return messages.getString("Heading2");

      case 3:

        return messages.getString("Heading3");

      case 4:

        return messages.getString("Heading4");

      case 5:

        return messages.getString("Heading5");

      case 6:

        return messages.getString("Heading6");

      case 7:

        return messages.getString("List");

      case 8:

        return messages.getString("Quote");

      case 11:

        return messages.getString("Code_span");

      case 12:

        return messages.getString("Code_block");

      case 13:

        return messages.getString("Code_block_js");

      case 14:

        return messages.getString("Code_block_java");

      case 15:

        return messages.getString("Code_block_css");

      case 16:

        return messages.getString("Code_block_py");

      case 17:

        return messages.getString("Annotating");

      case 18:

        return messages.getString("XML_comment");

      case 19:

        return messages.getString("Xml_tag");

      case 20:

        return messages.getString("Literal");

      case 22:

        return messages.getString("Link");

      case 24:

        return messages.getString("Link_URL");

      case 26:

        return messages.getString("Horizontal_rule");

      case 27:

        return messages.getString("Bold");

      case 28:

        return messages.getString("Italic");

      case 29:

        return messages.getString("Strike");

      case 30:

        return messages.getString("Bold_italic");

      case 31:

        return messages.getString("Italic_strike");

      case 32:

        return messages.getString("Bold_strike");

      case 33:

        return messages.getString("Bold_italic_strike");

      case 34:

        return messages.getString("Table");

      case 35:

        return messages.getString("Emoticons");

      default:
        return null;
    }
  }

  /**
   * Determines if the line at the given offset is a list item.
   */
  private static boolean isListLine(SyntaxDocumentBase doc, int offset, boolean whole) {
    try {

      int offsetLine = doc.getLineOfOffset(offset);
      int lineStartOfsets = doc.getOffsetOfLineStart(offsetLine);

      TokenMarker marker = doc.getTokenMarker();

      if (marker != null) {
        LineInfoTokens lineTokens = marker.getFirstLevelLineTokens(offsetLine - 1);

        TokenInfo token = new TokenInfo();
        int currOffset = lineStartOfsets;

        for (int i = 0; i < lineTokens.getSize(); i++) {

          lineTokens.getTokenInfo(i, token);

          // With whole false, only tokens starting at or before the offset count, so a list token
          // later in the line is ignored. With whole true, any list token on the line counts.
          boolean offsetInToken = whole || currOffset <= offset;
          if (token.id == 7 && offsetInToken) {
            return true;
          }
          currOffset += token.length;
        }
      }
      return false;
    } catch (BadLocationException ble) {
      ble.printStackTrace();
      return false;
    }
  }

  /**
   * Determines if all selected lines are list lines.
   */
  private static boolean spansOnlyListLines(SyntaxDocumentBase doc, int selectionStart, int selectionEnd) {
    // True only when the first selected line and every line through the one holding selectionEnd
    // are list lines; any lookup failure gives false.
    boolean ordered = true;
    try {
      int firstline = doc.getLineOfOffset(selectionStart);
      int lastline = doc.getLineOfOffset(selectionEnd);

      if (isListLine(doc, selectionStart, true)) {
        for (int i = firstline + 1; i <= lastline; i++) {
          int line = doc.getOffsetOfLineStart(i);
          if (!isListLine(doc, line, true)) {
            ordered = false;
            break;
          }
        }
      } else {
        ordered = false;
      }

    } catch (BadLocationException ignored) {
      ordered = false;
    }
    return ordered;
  }

  /**
   * Widens the selection from the start of its first line to the end of its last. Bounds not yet
   * widened when a lookup fails stay as given.
   */
  private static int[] getLineRange(SyntaxDocumentBase doc, int selectionStart, int selectionEnd) {
    int[] selectionRange = {selectionStart, selectionEnd};
    try {
      int startLine = doc.getLineOfOffset(selectionStart);
      int endLine = doc.getLineOfOffset(selectionEnd);

      selectionRange[0] = doc.getOffsetOfLineStart(startLine);
      selectionRange[1] = doc.getOffsetOfLineEnd(endLine);
    } catch (BadLocationException ignored) {

    }
    return selectionRange;
  }

  private interface TokenTypes {
    int TOKEN_ONE = 0;
    int TOKEN_TWO = 1;
    int TOKEN_THREE = 3;
    int TOKEN_FOUR = 2;
  }

  /**
   * Where an offset falls on its line, as computed by getLinePosition.
   */
  public enum LinePosition {

    ON_EMPTY_LINE,
    LINE_START,
    LINE_END,
    LINE_MIDDLE
  }

  public enum TextStyle {
    BOLD,
    ITALIC,
    STRIKETHROUGH
  }

}
