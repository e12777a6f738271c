package ro.dalvetec.exml.editor.yaml.completion;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.jsonschema.SchemaManager;
import ro.dalvetec.contentcompletion.jsonschema.SchemaProvider;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.yaml.YamlUtil;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.xml.CaretInfo;
import ro.dalvetec.xml.CatalogPathResolver;

/**
 * Utility to find the schema URL for a value in Yaml.
 * This builds a {@link CaretInfo} object according to the selected 
 * document URL value, if there is one at the caret offset position.
 */
public class SchemaUrlResolver {
  /**
   * Logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(SchemaUrlResolver.class.getName());
  /**
   * The content completion manager.
   */
  private SchemaProvider manager;

  /**
   * Constructor.
   * 
   * @param manager Content Completion JSON Manager.
   */
  public SchemaUrlResolver(SchemaProvider manager) {
    this.manager = manager;
  }

  /**
   * Find the URL info at caret.
   * 
   * @param xmlProvider  Page.
   * @param position     Position to check if the based URL token.
   * 
   * @return The URL INFO or <code>null</code>.
   */
  public final CaretInfo getUrlInfo(PageTextEditor xmlProvider, int position) {
    return findUrlInfoAtOffset(xmlProvider, position);
  }

  /**
   * Find the URL info (if any) for the value at the given offset.
   * 
   * @param page      Page.
   * @param offset    The offset where we look for the URL info.
   * @return The URL info at the given offset.
   */
  public final CaretInfo findUrlInfoAtOffset(PageTextEditor page, int offset) {
    CaretInfo urlInfo = null;
    try {
      SyntaxDocumentBase doc = page.getSyntaxDocument();
      if (doc != null) {
        // Compute the token list
        int lineOfCaret = doc.getLineOfOffset(offset);
        int offsetOfLine = doc.getOffsetOfLineStart(lineOfCaret);
        int offsetOnLine = offset - offsetOfLine;
        // Get the token at caret
        TokenMarker tokenMarker = doc.getTokenMarker();
        if (tokenMarker != null) {
          // The token marker is indexed from 0, while document lines here are 1-based.
          LineInfoTokens fifoTokens = tokenMarker.getFirstLevelLineTokens(lineOfCaret - 1);
          if (fifoTokens != null) {
            TokenInfo tokenInfoOfCaretToken = null;
            int i = -1;
            for (i = 0; i < fifoTokens.getSize(); i++) {
              TokenInfo tokenInfo = new TokenInfo();
              fifoTokens.getTokenInfo(i, tokenInfo);
              // The end is inclusive, so a caret just after a token still selects it. With
              // adjacent tokens, the earlier one wins.
              if (tokenInfo.offsetInLine <= offsetOnLine && tokenInfo.offsetInLine + tokenInfo.length >= offsetOnLine) {
                // This one
                tokenInfoOfCaretToken = tokenInfo;
                break;
              }
            }
            if (tokenInfoOfCaretToken != null && i >= 0) {
              if (LOG.isDebugEnabled()) {
                LOG.debug("tokenAtCaret: " + tokenInfoOfCaretToken);
              }
              int startOffset = offsetOfLine + tokenInfoOfCaretToken.offsetInLine;
              urlInfo = buildUrlInfo(doc, offset, startOffset, startOffset + tokenInfoOfCaretToken.length);
            }
          }
        }
      }
    } catch (BadLocationException e) {
      LOG.error(e.getMessage(), e);
    }
    return urlInfo;
  }

  /**
   * Build the URL info for the entry.
   *
   * @param doc         The document.
   * @param caretOffset The caret offset.
   * @param startOffset Start offset.
   * @param endOffset   End offset.
   * @return The URL info or <code>null</code>.
   */
  private CaretInfo buildUrlInfo(SyntaxDocumentBase doc, int caretOffset, int startOffset, int endOffset) {
    CaretInfo urlInfo = null;
    // The schema manager is refreshed before each lookup, so the result follows the current schema
    // settings.
    manager.refresh();
    SchemaManager schemaManager = manager.getSchemaManager();
    if (schemaManager != null) {
      try {
        String jsonValue = YamlUtil.getValueAtOffset(doc, caretOffset);
        if (jsonValue != null) {
          String schemaUrl = schemaManager.getSchemaLocation(jsonValue);
          // A "#" location is a reference to the same document, so it gets no link.
          if (schemaUrl != null && !"#".equals(schemaUrl)) {
            // The link range drops the first and last character of the token, which leaves out the
            // enclosing quotes. Relative locations resolve against the schema manager's base URL.
            urlInfo = new CaretInfo(CatalogPathResolver.resolve(new URL(schemaManager.getSystemId2()), schemaUrl, 
                true,
                true
                ), schemaUrl, startOffset + 1, endOffset - 1);
          }
        }
        if (LOG.isDebugEnabled()) {
          LOG.debug("urlInfo: " + urlInfo);
        }
      } catch (MalformedURLException e) {
        LOG.error(e.getMessage(), e);
      }
    }
    return urlInfo;
  }
}
