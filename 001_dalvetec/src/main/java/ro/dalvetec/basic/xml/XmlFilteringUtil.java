package ro.dalvetec.basic.xml;

import java.util.function.Consumer;

import org.apache.xerces.util.XMLChar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.BasicTextUtil;

/**
 * Utility to check or filter XML content. 
 */
public class XmlFilteringUtil {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlFilteringUtil.class.getName());
  
  /**
   * Utility to filter XML characters and apply sanity checks which make sure that they are XML
   * valid based on the parameter code point.
   * 
   * @param toCheck The content to check.
   * @param errorListener A listener to send the error information.
   * 
   * @return The content without invalid XML characters if such.
   */
  public static CharSequence filterInvalidXMLChars(
      CharSequence toCheck, 
      Consumer<String> errorListener) {
    // filtered stays null until the first problem, so valid input is returned as the same object,
    // and null input returns null.
    StringBuilder filtered = null;
    StringBuilder errors = null;
    int length = 0;
    
    if (toCheck != null) {
      length = toCheck.length();
      
      for (int i = 0; i < length; i++) {
        String problem = null;
        boolean checkingSurrogates = false;
        char ch = toCheck.charAt(i);
        
        if (Character.isHighSurrogate(ch)){
          //It's a surrogate pair. Try to make a sanity check...
          if(++i < length) {
            checkingSurrogates = true;
            char low = toCheck.charAt(i);
            if(!Character.isSurrogatePair(ch, low)) {
              // Offsets are reported only when the content is longer than one char.
              problem = "The character with decimal code (" + (int) low + ") " + 
                  (length > 1? "at offset " + i : "") + "is an invalid surrogate character.";
              //Step back so that only the high surrogate is filtered out and the next char is checked again.
              i--;
              checkingSurrogates = false;
            }
            int cp = Character.toCodePoint(ch, low);
            if(checkingSurrogates && !XMLChar.isValid(cp)) {
              problem = "The code point with decimal code (" + cp + ") " + 
                  (length > 1? "at offset " + i : "") + "is an invalid XML character.";
            }
          } else {
            //A high surrogate at the end of the content has no low surrogate, so it is invalid.
            //Step back to the high surrogate so that it gets filtered out.
            i--;
            problem = "The character with decimal code (" + (int) ch + ") " + 
                (length > 1? "at offset " + i : "") + "is an invalid XML character.";
          }
        } else if(!XMLChar.isValid(ch)) {
          problem = "The character with decimal code (" + (int) ch + ") " + 
              (length > 1? "at offset " + i : "") + "is an invalid XML character.";
        }
        
        if (problem != null) {
          if (errors == null) {
            errors = new StringBuilder();
          }
          errors.append(problem).append("\n");
          if(filtered == null) {
            //Keep only the content before the invalid character or surrogate pair.
            filtered = new StringBuilder(toCheck.subSequence(0, checkingSurrogates? i - 1: i));
          }
        } else {
          if (filtered != null) {
            // After the first problem every valid char is copied, and both halves of a valid pair.
            filtered.append(ch);
            
            if (checkingSurrogates) {
              filtered.append(toCheck.charAt(i));
            }
          }
        }
      }
    }
    
    if (errors != null) {
      String message = errors.toString();
      if(length > 1 && toCheck != null) {
        // The original content is added through getSomeText with a limit of 300.
        message += "\nOriginal content:\n\n" + BasicTextUtil.getSomeText(toCheck.toString(), 300);
      }
      // With a listener the message goes only to it, and nothing is logged.
      if (errorListener != null) {
        errorListener.accept(message);
      } else {
        logger.error(message);
      }
    }
    
    
    if(filtered != null ) {
      return filtered.toString();
    }
    return toCheck;
  }
}
