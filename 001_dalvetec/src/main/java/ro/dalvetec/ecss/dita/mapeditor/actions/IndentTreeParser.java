package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;

import net.sf.saxon.serialize.starttag.ParseException;
import net.sf.saxon.serialize.starttag.Token;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.LineDocumentBase;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Parses the text representation of a tree using tabs.
 *
 * Each line in the document corresponds to a map or to a topic reference.
 * The indentation of the line signals the position in the tree:
 *
 *  1. A line with indentation level zero is positioned as a child of root
 *  2. A line with indentation level 1 will be positioned as a child of the previous line having an indentation level of 0.
 *  3. A line without indentation will be added as child of root.
 *  4. A line with a greater indentation level than the previous line will be added as child of the previous line.
 *  5. Empty lines are ignored, except the last line
 */
public final class IndentTreeParser {

  /**
   * Translator.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(IndentTreeParser.class.getName());

  /**
   * Utility class. Instantiation is not allowed.
   */
  private IndentTreeParser() {
    // Always throws, so the static methods are the only way in.
    throw new java.lang.UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Build the tab tree based on a document containing indented lines.
   *
   * @param edBase The document to parse.
   *
   * @return returns the hidden root.
   *
   * @throws ParseException When bad formatting was detected. It goes to a lower level later than the parent.
   */
  public static TabTreeNode buildTree(final SyntaxDocumentBase edBase) throws ParseException
  {
      // Hidden root with no text at depth 0; every top-level line becomes one of its children.
      final TabTreeNode virtualRoot    = new TabTreeNode(null, 0);
      int previousIndentation = 0;
      int previousDepth = -1;
      final Map<Integer, TabTreeNode> nodesByIndentation = new HashMap<Integer, TabTreeNode>();

      // Key -1 holds the root, so a depth-0 line finds its parent at currentDepth - 1.
      nodesByIndentation.put(-1, virtualRoot);

      try
      {
          final int lineNumbers = edBase.getLineCount();

          for (int i = 0; i < lineNumbers; i++)
          {
              // Document lines are read by 1-based number, so the 0-based loop index is shifted by
              // one.
              String line = edBase.getLineText(i + 1).toString();
              // Ignore the empty lines
              if (line.trim().length() == 0 && (i != lineNumbers - 1))
              {
                  // A blank last line is not skipped and still becomes a node, with trimmed text.
                  continue;
              }

              int currentDepth   = countLeadingTabs(line);
              // Indentation of the nearest non-blank line above this one, or -1 when there is
              // none.
              previousIndentation = previousLineIndent(edBase, i + 1);
              // A line at least as indented as the line above is placed from the depth that line
              // got: at the same depth, or one level deeper, since a jump of more than one level is
              // clamped. For example, a previous line with 1 tab and two lines with 4 tabs give
              // depth 2 to both. The first line is never clamped, so if it is indented its parent
              // lookup fails.
              if (i != 0  && currentDepth >= previousIndentation)
              {
                  currentDepth = previousDepth + Math.min(currentDepth - previousIndentation, 1);
              }

              // Get the parent of the current node.
              TabTreeNode parent = nodesByIndentation.get(currentDepth - 1);
              // No node is recorded one level up, so the line cannot be placed; the 1-based line
              // number is reported.
              if (parent == null)
              {
                  throw wrongIndentation(i + 1, line);
              }

              // Create the node and append it to the parent.
              String trimmedLine  = line.trim();
              // The node keeps the trimmed text and the possibly clamped depth.
              TabTreeNode current = new TabTreeNode(trimmedLine, currentDepth);
              parent.addChild(current);
              // The latest node at each depth replaces the earlier one, so later deeper lines
              // attach to it. Entries for deeper levels are not removed.
              nodesByIndentation.put(currentDepth, current);
              previousDepth = currentDepth;
          }
      }
      catch (BadLocationException e)
      {
          // The tree built up to the failing line is still returned.
          log.error(e.getMessage(), e);
      }

      return virtualRoot;
  }

  /**
   * Count the tabs found before the first letter of a line
   *
   * @param s The value in which it counts
   *
   * @return The number of tabs
   */
  public static int countLeadingTabs(final String s)
  {
      // Counts tabs anywhere before the first letter; spaces and digits neither stop the scan nor
      // count. For example, " \t-\tx" gives 2, and an empty string gives 0.
      final int length        = s.length();
      int leadingTabs = 0;
      for (int i = 0; i < length; i++)
      {
          final char ch = s.charAt(i);
          if (Character.isLetter(ch)) {
              break;
              }
          if (ch == '\t') {
              leadingTabs++;
              }
          }

      return leadingTabs;
  }

  /**
   * Determine the indentation for the previous not blank line
   *
   * @param edString The string to process
   * @param currentPos The current position
   *
   * @return the number of tabs used in the previous line
   */
  public static int previousLineIndent(final LineDocumentBase edString, final int currentPos)
  {
      // -1 means no non-blank line exists above the current position.
      int valueToReturn = -1;

      // currentPos is the 1-based current line, so the search starts at the line just above it and
      // walks upward.
      int i = currentPos - 1;
      while (i >= 0)
      {
          try
          {
              String line = edString.getLineText(i).toString();
              if(line.trim().length() != 0) {
                  valueToReturn = countLeadingTabs(line);
                  break;
              }
          }
          catch (BadLocationException e)
          {
              // A line that cannot be read is skipped and the search continues upward.
              if (log.isDebugEnabled())
              {
                  log.debug(e.getMessage(), e);
              }
          }
          i--;
      }

      return valueToReturn;
  }

  /**
   * Creates an exception based on a beginning of the indentation
   *
   * @param beginLine The line in the parsed document where wrong indentation occured.
   * @param trimmedLine The text at this line.
   *
   * @return The ParseException
   */
  private static ParseException wrongIndentation(final int beginLine, final String trimmedLine)
  {
      // The message joins two localized lines: the 1-based line number, then the trimmed line
      // text.
      final String message = MessageFormat.format(messages.getString("Wrong_indentation_occured_for_the_line_number"), beginLine) +
                       "\n" + MessageFormat.format(messages.getString("The_line_contains_the_following_string"), trimmedLine.trim());
      final ParseException valueToThrow = new ParseException(message);
      // The token carries the line number so callers can read it from the exception.
      valueToThrow.currentToken = new Token();
      valueToThrow.currentToken.beginLine = beginLine;

      return valueToThrow;
  }

}
