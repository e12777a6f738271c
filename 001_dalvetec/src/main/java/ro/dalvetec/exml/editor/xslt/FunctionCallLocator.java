package ro.dalvetec.exml.editor.xslt;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

/**
 * Utility class for finding function calls inside the passed range.
 */
public class FunctionCallLocator {
  
  private static final Logger logger = LoggerFactory.getLogger(FunctionCallLocator.class.getName());
  
  /**
   * Holds the function name, the document offset where the name starts, and the argument count,
   * which stays 0 until findFunctionCall sets it.
   */
  public static class FunctionCall {
    
    String functionName;
    
    int offset;
    
    int argCount;

    /**
     * Init function call object.
     * 
     * @param functionName Function name.
     * @param offset Function offset.
     */
    public FunctionCall(String functionName, int offset) {
      this.functionName = functionName;
      this.offset = offset;
    }

    /**
     * Get function name.
     * 
     * @return Function name.
     */
    public String getFunctionName() {
      return functionName;
    }

    /**
     * Get function offset.
     * 
     * @return Function offset.
     */
    public int getOffset() {
      return offset;
    }

    /**
     * Getter for argCount.
     *
     * @return argCount.
     */
    public int getArgCount() {
      return argCount;
    }
    
    /**
     * Setter for argCount.
     *
     * @param argCount argCount.
     */
    public void setArgCount(int argCount) {
      this.argCount = argCount;
    }
    
    /**
     * Get function call info as string.
     */
    @Override
    public String toString() {
      // Example: "concat" at offset 40 with 2 arguments gives "concat(2 args) at pos: 40".
      StringBuilder sb = new StringBuilder(functionName).append('(').append(argCount);
      sb.append(" args) at pos: ").append(offset);
      return sb.toString();
    }
  }
  
  /**
   * Find the first function call.
   * 
   * @param doc The edited document.
   * @param startOffset The range start offset.
   * @param endOffset The range end offset.
   * 
   * @return The result.
   */
  public static FunctionCall findFunctionCall(SyntaxDocumentBase doc, int startOffset, int endOffset) {
    FunctionCall result = null;
    try {
      // Depth is -1 until the call's own "(" is seen. Tokens inside the top-level parentheses are
      // at depth 0, and the ")" that brings it back to -1 closes the call.
      int parenthesesStack = -1;
      int nrArgs = 0;
      int startLine = doc.getLineOfOffset(startOffset);
      int endLine = doc.getLineOfOffset(endOffset);

      lines:
      for (int line = startLine; line <= endLine; line++) {
        int lineStartOffset = doc.getOffsetOfLineStart(line);
        // On the start line this is the offset inside the line. On later lines it is negative, so
        // the name can only be matched on the line holding startOffset.
        int documentOffsetToLineOffset = startOffset - lineStartOffset;

        // From now on, expecting secondLevel tokens (XPath/XQuery stuff).
        LineInfoTokens lineInfo = doc.getTokenMarker().getSecondLevelLineTokens(line - 1);  
        if (lineInfo != null) {
          int nrOfTokens = lineInfo.getSize();
          TokenInfo info = null;

          // Examine the tokens of the selection line then following lines.
          for (int i = 0; i < nrOfTokens; i++) {
            info = lineInfo.getTokenInfo(i, new TokenInfo());
            if ("XQUERY-XPATH".equals(info.sTokenMarkerName)) {
              if (result == null) {
                // Both ends are inclusive, so an offset just past the last character of the name
                // still selects it.
                if (documentOffsetToLineOffset >= info.offsetInLine 
                    && documentOffsetToLineOffset <= info.offsetInLine + info.length) {
                  if (info.sId == 16) {
                    // Function name identified.
                    int nameStartOffset = lineStartOffset + info.offsetInLine; 
                    String functionName = doc.getText(nameStartOffset, info.length);
                    result = new FunctionCall(functionName, nameStartOffset);
                  }
                }
              } else {
                // Root function name identified, research number of arguments.
                String token = doc.getText(lineStartOffset + info.offsetInLine, info.length);

                switch (info.sId) { 
                  case 0:
                    // Only the first argument is counted here. Blank sId 0 tokens never count.
                    if (nrArgs == 0 && !token.trim().isEmpty()) {
                      nrArgs++;
                    }
                    break;
                    
                  case 21:
                    // Only depth 0 adds arguments, so tokens inside nested parentheses do not
                    // change the outer call's count.
                    if (parenthesesStack == 0) {
                      // We're inside the first function call. Count its arguments as well.
                      nrArgs++;
                    }
                    break;
                    
                  case 20:
                    // A '(' or a ')'
                    if ("(".equals(token)) {
                      parenthesesStack++;
                    } else {
                      parenthesesStack--;
                      // An unmatched ")" ends the whole scan. If it never comes, the count is
                      // whatever was seen up to endLine.
                      if (parenthesesStack < 0) {
                        // The function call is closed.
                        break lines;
                      }
                    }
                    break;
                    
                  case 1:
                    break;
                    
                  default:
                    if (nrArgs == 0) {
                      // For a string start || text or an attribute enclosed in quotes.
                      nrArgs++;
                    }
                    break;
                }        
              }
            }
          }
          // If a line with tokens yields no name, later lines cannot match either, so scanning
          // stops.
          if (result == null) {
            // No function yet. Ignore line info tokens.
            break;
          }
        }
      }

      if (result != null) {
        result.setArgCount(nrArgs);
      }
    } catch (BadLocationException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    return result;
  }

  /**
   * Find function calls for the given range.
   * @param doc The document.
   * @param startOffset Selection start offset.
   * @param endOffset Selection end offset.
   * @return The found function calls.
   */
  public static List<FunctionCall> findFunctionCalls(SyntaxDocumentBase doc, int startOffset, int endOffset) {
    // Each name token between startOffset and endOffset (both inclusive) is rescanned from its own
    // offset. Nested calls are reported too, in document order.
    List<FunctionCall> result = new ArrayList<>();
    try {
      int startLine = doc.getLineOfOffset(startOffset);
      int endLine = doc.getLineOfOffset(endOffset);
      
      for (int line = startLine; line <= endLine; line++) {
        int lineStartOffset = doc.getOffsetOfLineStart(line);
        
        // From now on, expecting secondLevel tokens (XPath/XQuery stuff).
        LineInfoTokens lineInfo = doc.getTokenMarker().getSecondLevelLineTokens(line - 1);  
        if (lineInfo != null) {
          int nrOfTokens = lineInfo.getSize();
          TokenInfo info = null;
          
          // Examine the tokens of the selection line then following lines.
          for (int i = 0; i < nrOfTokens; i++) {
            info = lineInfo.getTokenInfo(i, new TokenInfo());
            if ("XQUERY-XPATH".equals(info.sTokenMarkerName)) {
              int documentOffset = lineStartOffset + info.offsetInLine;
              
              if (startOffset <= documentOffset && documentOffset <= endOffset) {
                if (info.sId == 16) {
                  // Function identified.
                  FunctionCall fc = findFunctionCall(doc, documentOffset, endOffset);
                  if (fc != null) {
                    result.add(fc);
                  }
                }
              }
            }
          }
        }
      }
    } catch (BadLocationException e) {
      // Calls collected before the failure are still returned.
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    return result;
  }

}
