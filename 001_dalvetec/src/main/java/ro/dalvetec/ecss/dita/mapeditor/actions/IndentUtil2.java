package ro.dalvetec.ecss.dita.mapeditor.actions;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.StringUtil;
import ro.dalvetec.document.LineDocumentBase;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Utilities for text (syntax) based indentation.
 */
public final class IndentUtil2{

  /**
   * Define a debug logger for this class. */
  private static final Logger logger = LoggerFactory.getLogger(IndentUtil2.class.getName());

  /**
   * Utility class do not instantiate.
   */
  private IndentUtil2(){
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Check if we should apply auto indent or not.
   * 
   * @param offset The offset the insertion will take place.
   * @param textToInsert The text that will be inserted.
   * @param ltd Document.
   * 
   * @return <code>true</code> if the tab characters should be determined during an insertion.
   */
  public static boolean shouldAutoIndent(int offset, String textToInsert, SyntaxDocumentBase ltd){
    // Anything other than one non-line-break text character always auto-indents.
    boolean shouldAutoIndent = true;
    // Only a single inserted character that is not a line break is checked.
    if (textToInsert.length() == 1 && CharacterClassifier.isTextChar(textToInsert.charAt(0))
        && !StringUtil.isLineBreak(textToInsert)) {
      // Try to compute the indentation.
      try {
        if ((!IndentUtil2.isInIndentation(offset, ltd))) {
          // We just simply insert the given text in the document.
          shouldAutoIndent = true;
        } else {
          
          int currentLineIndex = ltd.getLineOfOffset(offset);
          
          //Adding text on the first line of the document it can't be indented in.
          if (currentLineIndex == 1) {
            // Text typed on the first line is never auto-indented.
            shouldAutoIndent = false;
          } else {
            //check if we need to insert a tab character on the current line.
            String currentLine = ltd.getLineText(currentLineIndex).toString();
            int noTabsCurrentLine = IndentTreeParser.countLeadingTabs(currentLine);
            int previousLineTabs = IndentTreeParser.previousLineIndent(ltd, currentLineIndex);
            // Auto-indents only when the current line has at least one more leading tab than the
            // previous line. For example, 3 tabs after 2 keeps true, and 2 after 2 gives false.
            if (noTabsCurrentLine - previousLineTabs < 1) {
              shouldAutoIndent = false;
            }
          }
        }
      } catch (BadLocationException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
        // If offsets cannot be resolved, the default of auto-indenting is used.
        shouldAutoIndent = true;
      }
    }
    
    return shouldAutoIndent;
  }
  
  /**
   * Check if the given offset is positioned within the limits of the indentation space of the current line.
   * 
   * @param offset The current offset location
   * @param ltd the line text document
   * @return true if the current offset is within the indentation position.
   * @throws BadLocationException
   */
  public static boolean isInIndentation(int offset, LineDocumentBase ltd) throws BadLocationException{
    int line = ltd.getLineOfOffset(offset);
    int indentLength = IndentUtil2.getIndentLength(
        ltd.getLineText(line).toString());
    
    // The end of the indentation counts as inside it. For example, a line starting at 10 with
    // indent 4 includes offsets 10 to 14.
    return offset <= ltd.getOffsetOfLineStart(line) + indentLength;
  }
  
  /**
   * Get the length of the text at the beginning of the line until a letter is found
   * 
   * @param lineText The text of the corresponding line
   * @return The length of the indentation.
   */
  private static int getIndentLength(String lineText){
    int indent = 0;

    int length = lineText.length();
    for (int i = 0; i < length; i++) {
      // Gives the index of the first letter. A line with no letters counts wholly as indentation,
      // so "  <" gives 3, and an empty line gives 0.
      if (Character.isLetter(lineText.charAt(i))) {
        indent = i;
        break;
      } else if(i == length - 1) {
        indent = length;
      }
    }
    
    return indent;
  }
}
