/*
 * Finds the reference token under a caret in a syntax-highlighted document and resolves it to a
 * URL. findReferenceAt scans the tokens of the caret's line for one of id 24 that spans the caret
 * column, skipping single parenthesis tokens. It then passes the token text to resolveUrl, which
 * tries database resolution, then catalogs, then a path relative to the base URL.
 */
package ro.dalvetec.exml.editor.db.completion;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.db.nxd.DatabaseUrls;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.xml.CaretInfo;
import ro.dalvetec.xml.CatalogPathResolver;

public class ReferenceLocator {
  
  private static final String openParen = "(";
  private static final String closeParen = ")";
 
/**
   * 
   * Logger for logging.
   * 
   */
  private static final Logger logger = LoggerFactory.getLogger(ReferenceLocator.class.getName());

  /**
   * The constructor throws, so even reflective instantiation fails.
   */
  private ReferenceLocator() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Get the caret information for the reference, if it is one, 
   * that is near the caret.
   */

  public static CaretInfo findReferenceAt(int offset, URL baseURL,
      SyntaxDocumentBase doc) {
    // Stays null when there is no document, no token marker, no tokens, no matching token, or a
    // BadLocationException.
    CaretInfo info = null;
    try {

      if (doc != null) {
        int lineNo = doc.getLineOfOffset(offset);
        int lineBase = doc.getOffsetOfLineStart(lineNo);
        // The caret's column, measured from the start of its line.
        int lineOff = offset - lineBase;
        TokenMarker marker = doc.getTokenMarker();
        if (marker != null) {
          LineInfoTokens tokens = marker.getFirstLevelLineTokens(lineNo -1);
          if (tokens != null) {
            TokenInfo tempInfo = null;
            for (int i = 0; i < tokens.getSize(); i++) {
              TokenInfo token = new TokenInfo();
              tokens.getTokenInfo(i, token);
              // The span test is inclusive at both ends, so a token at column 5 with length 4
              // matches columns 5 through 9, including the position just after its last character.
              if (token.id == 24 
                    && token.offsetInLine <= lineOff && token.offsetInLine + token.length >= lineOff) {
                // A one-character token that is a parenthesis is skipped, so the search moves on
                // to the next token on the line.
                if (token.length == 1) {
                  String text = doc.getText(lineBase + token.offsetInLine, token.length);
                  if (text.equals(openParen) || text.equals(closeParen)) {
                    continue;
                  }                
                }
                // The first token that qualifies wins, and the loop stops there.
                tempInfo = token;
                break;
              }
            }
            if (tempInfo != null) {            
              int start = lineBase + tempInfo.offsetInLine;
              int end = start + tempInfo.length;
              String referenceText = doc.getText(start, tempInfo.length);
              URL referenceURL = resolveUrl(baseURL, referenceText);   
              // The end passed to CaretInfo is exclusive: start plus the token length.
              info = new CaretInfo(referenceURL, referenceText, start, end);            
            }
          }        
        }
      }
    } catch (BadLocationException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    return info;
  }
  
  /**
   * Each step runs only when the previous one gave null: a database reference for database base
   * URLs, then catalog resolution, then the reference made absolute against the base URL's path. A
   * MalformedURLException is logged, and the value reached so far is returned, which can be null.
   */
  private static URL resolveUrl(URL baseURL, String referenceText) {
    URL referenceURL = null;
    try {
      if (DatabaseUrls.isDatabaseUrl(baseURL)) {
        referenceURL = DatabaseUrls.resolveDatabaseReference(baseURL, referenceText);
      }
      if (referenceURL == null) {
      // Use the catalogs to resolve the URL
        referenceURL = CatalogPathResolver.resolve(baseURL, referenceText, true, true);
  
      }
      
      if (referenceURL == null) {
        // Strip off the file name and add whatever was in the href
        referenceURL = new URL(
            URLUtil.makeAbsolute(URLUtil.extractPathAndFileName(baseURL.toExternalForm())[0], referenceText));
      }
    } catch (MalformedURLException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    
    return referenceURL;
  }
}
