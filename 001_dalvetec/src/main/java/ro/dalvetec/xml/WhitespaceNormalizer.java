package ro.dalvetec.xml;

import ro.dalvetec.lexer.xqueryxpath.XQueryXPathLexerTokenMarker;

import ro.dalvetec.document.TextUtil;

/**
 * Utility to normalize text whitespace in the serialized string.
 */
public class WhitespaceNormalizer {

  
  /**
   *  Replace all new line characters, xml white space characters, consecutive 
   *    spaces and tabs with only one space. 
   * 
   *  @param sourceText The text to normalize.
   *  @return The normalized result. 
   */
  public static String normalizeWhitespace(final String sourceText ) {
  	// CR and LF become spaces first. Runs of whitespace then collapse to one space, so "a\r\n\tb"
  	// gives "a b". A null input throws.
  	String nonCrText = sourceText.replace('\r', ' ').replace('\n', ' ');
  	
    // Any whitespace sequence is replaced by a single space
    final String pattern = "\\s+";
    final String replacement = " ";
    final XQueryXPathLexerTokenMarker tokenMarker = new XQueryXPathLexerTokenMarker();
    
    String resultText = TextUtil.replaceAll(nonCrText, pattern, replacement, tokenMarker, (byte)0);
    
    return resultText;
  }
}
