package ro.dalvetec.contentcompletion.editor.signaturehelp;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SegmentRange;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Helper scanner for finding function context.
 */
public class FunctionContextScanner {

  /**
   * Package logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(FunctionContextScanner.class.getName());

  /**
   * @see #scan(int, CharSequence)
   */
  private static final int STATE_PARAMS = 0;
  
  /**
   * @see #scan(int, CharSequence)
   */
  private static final int STATE_NAME = 1;
  
  /**
   * Used to build the name.
   */
  private final StringBuffer nameBuffer;
  
  /**
   * The function name of found context.
   */
  private String functionName;
  
  /**
   * Parameter index.
   */
  private int paramIndex;

  /**
   * The window size to scan for the function context. 
   */
  public static final int WINDOW_SIZE = 800;

  /**
   * Contains the number the arguments of the function.
   */
  private int argumentCount = 0;
  
  /**
   * Offset of the function name (absolute in document).
   */
  private int nameOffset;

  /**
   * Alternative modes in which the class will actually perform computations.
   */
  public enum ComputeMode {
    COMPUTE_FUNCTION_NAME__CURRENT_PARAM_INDEX,
    COMPUTE_FUNCTION_NAME__CURRENT_PARAM_INDEX__ARITY
  }
  
  /**
   * Constructor.
   */
  public FunctionContextScanner() {
    // The buffer is reused across scans and cleared at the start of each one.
    nameBuffer = new StringBuffer(20);
  }
  
  /**
   * Analyze the context in the document around the offset.
   * 
   * @param doc The document to scan.
   * @param offset Offset in document.
   * @param mode The mode in which to compute the information.
   */
  public void analyze(Document doc, int offset, ComputeMode mode) {
  	// Only up to WINDOW_SIZE characters before the offset are examined; an offset of 300 starts
  	// the scan at 0.
  	int startOffset = offset - WINDOW_SIZE;
    if(startOffset < 0) {
    	startOffset = 0;  
    }

    // Passing startOffset makes the name offset computed by scanBackward absolute in the document.
    try {
    	// 1. First compute the function name and the parameter index
    	boolean hasParams = scanBackward(startOffset, new SegmentRange(doc, startOffset, offset));
    	
    	// Arity is computed only in this mode and only when a function name was found before the
    	// offset.
    	if(mode == ComputeMode.COMPUTE_FUNCTION_NAME__CURRENT_PARAM_INDEX__ARITY && 
    			functionName != null) {
    		// 2. Compute the arity and add the number of arguments after offset
        int endOff = offset + WINDOW_SIZE;
        if(endOff > doc.getLength()) {
        	endOff = doc.getLength();
        }

        // Find the argument count
    		if(offset < endOff) {
    	    // Adds the arguments found after the offset to the commas already counted before it.
    	    int currentArgumentCount = countArguments(new SegmentRange(doc, offset, endOff), hasParams);
    	    argumentCount += currentArgumentCount;
    	  }
    	}
    } catch (BadLocationException e) {
      // When the exception is thrown before the backward scan runs, the results of the previous
      // call remain.
      logger.error(e.getMessage(), e);
    }
  }
  
  /**
   * Analyze the context that is before the end of the sequence.
   * 
   * @param offset Offset in <code>sb</code>. Needed for the name offset computation.
   * @param sb Character sequence to scan.
   */
  public void scan(int offset, CharSequence sb) {
    // This path never counts arguments after the offset, so the argument count holds only the
    // commas before the end of the sequence.
    scanBackward(offset, sb);
  }
  
  /**
   * Analyze the text in reverse order.
   * 
   * @param offset Offset in <code>sb</code>. Needed for the name offset computation.
   * @param sb Character sequence to scan.
   * @return True if the function has parameters/arguments.
   */
  private boolean scanBackward(int offset, CharSequence sb) {
    // Every result is reset, so one scanner can be reused for many scans.
    nameBuffer.setLength(0);
    functionName = null;
    paramIndex = 0;
    argumentCount = 0;
    boolean firstInvalidCharFound = false;
    
    // Scans backward: in STATE_PARAMS until an unmatched '(' is found, then in STATE_NAME
    // collecting the name.
    int state = STATE_PARAMS;
    int paramDepth = 0;
    int squareDepth = 0;
    boolean contextHasParameters = false;
    
    int i = sb.length() - 1;
    scanLoop:
    for (; i >= 0; i--) {
      char ch = sb.charAt(i);
      switch (state) {
      case STATE_PARAMS:
        // Any non-whitespace character other than '(' before the opening parenthesis marks the
        // call as having arguments; "f( " gives false and "f(a" gives true.
        contextHasParameters = contextHasParameters || (!CharacterClassifier.isWhitespace(ch) && ch != '(');
        // Commas count only at depth 0; a ')' opens a nested call whose commas are skipped until
        // its matching '('.
        if(paramDepth == 0) {
          if(ch == '(') {
            state = STATE_NAME;
          } else if(ch == ',') {
            // We are inside the parameters
            paramIndex++;
            
            // Each separator adds an argument
            argumentCount += 1;
          } else if(ch == ')') {
            // New parameter depth
            paramDepth++;
          }
        } else {
          if (ch == '(') {
            paramDepth--;
          } else if (ch == ')') {
            paramDepth++;
          }
        }
        break;
      case STATE_NAME:
        // Whitespace between '(' and the name is skipped; once the name has started, whitespace
        // ends it.
        if(CharacterClassifier.isWhitespace(ch)) {
          if (nameBuffer.length() != 0) {
            // This is the white space separator before name
            firstInvalidCharFound = true;
            break scanLoop;
          }
        } else if (ch == '-' || ch == ':' || Character.isJavaIdentifierPart(ch)) {
          // It's a valid character
          nameBuffer.insert(0, ch);
        } else {
          firstInvalidCharFound = true;
          break scanLoop;
        }
        break;
      }
    }
    
    // When the loop ran past the start, i is -1 and the name begins at index 0.
    if (!firstInvalidCharFound) {
      i++;
    }
    functionName = nameBuffer.toString();
    // Example: with offset 100 and the sequence "x fn:a(", the space at index 1 stops the scan and
    // the name offset is 102.
    nameOffset =  offset + i + (firstInvalidCharFound ? 1 : 0);
    // With no '(' found, or no name before it, the result is null with name offset 0.
    if(functionName.length() == 0) {
      functionName = null;
      nameOffset = 0;
    }
    return contextHasParameters;
  }

  /**
   * Counts the number of parameters of one function object.
   * 
   * @param sb Character sequence to scan.
   * @param hasParameters True if already know that the first character sequence contains parameters.
   * @return The number of arguments found in the sequence.
   */
  private int countArguments(CharSequence sb, boolean hasParameters) {
    int argumentCount = 0;
    int paramDepth = 0;
    for (int i = 0; i < sb.length() - 1; i++) {
      char ch = sb.charAt(i);
      // Commas inside nested parentheses are ignored; the first unmatched ')' closes the call.
      if(ch == '(') {
        paramDepth++;
      } else if(ch == ',') {
        if(paramDepth == 0) {
          // We are inside the parameters and the separator is one
          argumentCount++;
        }
      } else if(ch == ')') {
        if(paramDepth == 0) {
        	// End of current parameter
        	if(hasParameters) {
        		// If has non white character before ')'
        		// Increment
        		argumentCount++;
        		// Reset so the check after the loop does not count the last argument twice.
        		hasParameters = false;
        	}
        	break;
        } else {
          paramDepth--;
        }
      }
      
      // Search for an non white space character which signal that the parameters is not empty
      hasParameters = hasParameters || !CharacterClassifier.isWhitespace(ch);
    }

    // Reached when no closing ')' was found but content was seen.
    if(hasParameters) {
      // Has content but not separator so this is the first argument
      argumentCount++;
    }

    return argumentCount;
  }

  /**
   * @return The function name of found context.
   */
  public String getFunctionName() {
    return functionName;
  }
  
  /**
   * @return The index of the parameter at the scanned offset.
   */
  public int getParamIndex() {
    return paramIndex;
  }
  
  /**
   * Helper method to compute the offset in the text at which we find the
   * function name.
   * 
   * @return Offset of the function name. Absolute in document.
   */
  public int getNameOffset() {
    return nameOffset;
  }
  
	/**
	 * @return The arity of the function for which the scan is performed.
	 */
	public int getArgumentCount() {
		return argumentCount;
	}
}
