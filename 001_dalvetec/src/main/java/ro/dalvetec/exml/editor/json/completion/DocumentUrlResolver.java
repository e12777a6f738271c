package ro.dalvetec.exml.editor.json.completion;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.json.JsonPointers;
import ro.dalvetec.exml.editor.xmleditor.common.editor.EditorManagerListener;
import ro.dalvetec.contentcompletion.json.JsonSchemaListener;
import ro.dalvetec.contentcompletion.json.JsonSchemaProvider;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.xml.CaretInfo;
import ro.dalvetec.xml.CatalogPathResolver;

/**
 * Computes {@link CaretInfo} with the URL and the range for the given caret position.
 * 
 */
public class DocumentUrlResolver {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DocumentUrlResolver.class
      .getName());

  /**
   * Known extensions.
   */
  private static final String[] knownExtensions = {".json", ".jschema", ".yaml", 
    ".yml", ".markdown", ".md", ".xml"};
  
  /**
   * Json schema provider.
   */
  private JsonSchemaListener provider;
  
  /**
   * Constructor
   * @param provider Json schema provider.
   */
  public DocumentUrlResolver(JsonSchemaListener provider) {
    this.provider = provider;
  }

  /**
   * Computes {@link CaretInfo} with the target and the range at the given caret position.
   * 
   * @param textPage TextPage.
   * @param caretOffset Caret offset.
   * @param baseUri Base URI.
   * 
   * @return the computed {@link CaretInfo} or null if nothing is computed.
   */
  public final CaretInfo resolveUrl(EditorManagerListener textPage,
      int caretOffset, String baseUri) {
    // Delegates unchanged; both methods are final, so subclasses cannot change how a link is
    // resolved.
    return resolveUrlAtOffset(textPage, caretOffset, baseUri);
  }

  /**
   * Computes {@link CaretInfo} with the target and the range for the given offset.
   * 
   * @param textPage TextPage.
   * @param offset Offset for which we need to compute the schema location.
   * @param baseUri Base URI.
   * 
   * @return the computed {@link CaretInfo} or null if nothing is computed.
   */
  public final CaretInfo resolveUrlAtOffset(EditorManagerListener textPage, int offset,
      String baseUri) {

    CaretInfo urlInfo = null;
    try {
      // Get the document.
      SyntaxDocumentBase document = textPage.getSyntaxDocument();
      if (document != null) {
        String text = null;
        
        // Obtain the line and the column of the given offset.
        int lineNumber = document.getLineOfOffset(offset);
        int startLineOffset = document.getOffsetOfLineStart(lineNumber);
        int lineOffset = offset - startLineOffset;
        TokenMarker marker = document.getTokenMarker();
        if (marker != null) {
          // The token marker is indexed one below the document's line number, so lineNumber - 1 is
          // required here.
          LineInfoTokens trsTokens = marker.getFirstLevelLineTokens(lineNumber - 1);
          if(trsTokens != null) {
            // Search for the token at the given offset
            TokenInfo tokenAtCaret = null;
            int tokenIndex = -1;
            // The first token whose range holds the offset wins, with both ends inclusive: a token
            // at 4 with length 3 matches line offsets 4 to 7. A caret between two adjacent tokens
            // therefore picks the earlier one.
            for (int i = 0; i < trsTokens.getSize(); i++) {
              TokenInfo tokenInfo = new TokenInfo();
              trsTokens.getTokenInfo(i, tokenInfo);
              if (tokenInfo.offsetInLine <= lineOffset
                  && tokenInfo.offsetInLine + tokenInfo.length >= lineOffset) {
                tokenAtCaret = tokenInfo;
                tokenIndex = i;
                break;
              }
            }
            
            // tokenIndex > 0 skips the first token on the line, so a match there never resolves to
            // a link.
            if(tokenAtCaret != null && tokenIndex > 0) {
              if(logger.isDebugEnabled()) {
                logger.debug("tokenAtCaret: " + tokenAtCaret);
              }
              
              int tokenStartOffset = startLineOffset + tokenAtCaret.offsetInLine;
              int tokenEndOffset = tokenStartOffset + tokenAtCaret.length;
              // Ids 4 and 5 and the string ids are read as delimited text. A fragment or a known
              // extension links the literal text; anything else is looked up in the schema.
              if(tokenAtCaret.id == 4 
                  || tokenAtCaret.id == 5
                  || isStringToken(tokenAtCaret.id)) {
                // Extract value characters: ignore the first and last character
                text = document.getText(tokenStartOffset + 1, tokenAtCaret.length - 2).trim();
                // A leading '#' is linked even without an extension.
                if (text.length() > 0 
                    && ('#' == text.charAt(0) 
                    || hasKnownExtension(text))) {
                  urlInfo = buildUrlInfo(baseUri, tokenStartOffset, tokenEndOffset, text);
                } else {
                  // Plain text without a known extension may still map to a schema location for
                  // this JSON pointer.
                  urlInfo = resolveSchemaUrl(document, offset, tokenStartOffset, tokenEndOffset);
                }
              } else if(tokenAtCaret.id == 8 
                  || tokenAtCaret.id == 6
                  ||  JsonCompletionHandler.isQuotedValueToken(tokenAtCaret.id)) {
                // These ids never link their literal text, only a schema location.
                urlInfo = resolveSchemaUrl(document, offset, tokenStartOffset, tokenEndOffset);
              }
            }
          }
        }
      }
    } catch (BadLocationException e) {
      // A bad offset is logged and gives null, so no link is shown.
      logger.error(e.getMessage(), e);
    }

    return urlInfo;
  }
  
  /**
   * Check if the tokenId indicates a String.
   * 
   * @param tokenId Token ID.
   * 
   * @return true if the token id is for a String.
   */
  private boolean isStringToken(byte tokenId) {
    // Keep this set identical to JsonCompletionHandler.isQuotedValueToken, which lists the same
    // ids.
    switch (tokenId) {
    case 2:
    case 3:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
    case 17:
    case 19:
    case 20:
    case 22:
    case 24:
        return true;
    default:
        return false;
    }
  }

  /**
   * Check if a string token has a known extension.
   * 
   * @param text String.
   * 
   * @return {@code true} if contains a known extension, {@code false} otherwise.
   */
  private boolean hasKnownExtension(String text) {
    for (String knownExtension : knownExtensions) {
      // The test is a substring test, not a suffix test, so "a.json.bak" and "x.md5" match too.
      // Only all-lowercase or all-uppercase extensions match; ".Json" does not.
      if (text.contains(knownExtension) || text.contains(knownExtension.toUpperCase())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Resolve the system ID target.
   * 
   * @param document Editor.
   * @param offset Offset.
   * @param tokenStartOffset Start offset.
   * @param tokenEndOffset End offset.
   * @return CaretInfo.
   */
  private CaretInfo resolveSchemaUrl(SyntaxDocumentBase document, int offset, 
      int tokenStartOffset, int tokenEndOffset) {
    CaretInfo urlInfo = null;
    // Called before every lookup, even when no link results.
    provider.onUpdateFinished();
    JsonSchemaProvider schemaManager = provider.getSchemaManager();
    if (schemaManager != null) {
      try {
        String jsonPointer = JsonPointers.getJsonPointer(document, offset);
        if (jsonPointer != null) {
          String schemaLocation = schemaManager.getSchemaLocation(jsonPointer);
          String systemId = schemaManager.getBaseSystemId();
          // A bare "#" location is never linked.
          if (systemId != null && schemaLocation != null && !"#".equals(schemaLocation)) {
            // Schema locations resolve against the schema manager's base system ID, not against
            // the edited document.
            URL systemRoot = new URL(systemId);
            URL resolvedURL = CatalogPathResolver.resolve(systemRoot, schemaLocation,
                true, true);
            // The range drops the token's first and last character: a token spanning 20 to 28
            // gives 21 to 27.
            urlInfo = new CaretInfo(resolvedURL, schemaLocation,
                tokenStartOffset + 1, tokenEndOffset - 1);
          }
        }

        if (logger.isDebugEnabled()) {
          logger.debug("urlInfo: " + urlInfo);
        }
      } catch (MalformedURLException e) {
        logger.error(e.getMessage(), e);
      }
    }
    return urlInfo;
  }

  /**
   * Build the url info object.
   * 
   * @param baseUri System ID for the edited page.
   * @param tokenStartOffset Token start offset.
   * @param tokenEndOffset Token end offset.
   * @param text URL text.
   * @return Url info.
   */
  private CaretInfo buildUrlInfo(String baseUri, int tokenStartOffset,
      int tokenEndOffset, String text) {
    CaretInfo urlInfo = null;
    try {
      // Resolve the text against the base URI
      URL base = new URL(baseUri);
      URL resolvedURL = CatalogPathResolver.resolve(base, text,
          true, true);
      // A null resolution leaves no link.
      if (resolvedURL != null) {
        
        urlInfo = new CaretInfo(resolvedURL, text,
            tokenStartOffset + 1, tokenEndOffset - 1);
      
        if(logger.isDebugEnabled()) {
          logger.debug("urlInfo: " + urlInfo);
        }
      }
    } catch (MalformedURLException e) {
      logger.error(e.getMessage(), e);
    }
    return urlInfo;
  }
}
