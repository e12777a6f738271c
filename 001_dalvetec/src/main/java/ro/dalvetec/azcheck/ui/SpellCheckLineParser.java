package ro.dalvetec.azcheck.ui;

import java.io.IOException;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.LineEndSegment;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.serialize.XPathExpression;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.XPathTokenCoverage;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Line parser for spellchecking text processors. It extracts the tokens of a
 * document line using the token information of the document.
 */
public class SpellCheckLineParser implements SpellTokenizer {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SpellCheckLineParser.class.getName());

  /**
   * Index of the token to read from the document.
   */
  private int tokenIndex = -1;

  /**
   * Fields describe the last ranges that have been fetched from the document.
   * {@link #tokenIndex} is an index in the cached list of tokens.
   * {@link #tokenStart} is an offset within a single line, from 0.
   * {@link #tokenLength} is the token length.
   */
  private int tokenStart = -1;
  private int tokenLength = -1;

  /**
   * Expressions to identify elements whose text is not spell-checked.
   */
  private XPathExpression[] ignoreElements = new XPathExpression[0];

  /**
   * State of the parser: 1 while text is read, 2 after the text was consumed,
   * otherwise the state reported by the token classifier.
   */
  private byte state;

  /**
   * Document we are reading,
   */
  private SyntaxDocumentBase document;

  /**
   * Line number inside the document.
   */
  private int lineNumber;

  /**
   * Offset of the line, in the document.
   */
  private int startOffset;

  /**
   * Length of the line.
   */
  private int lineLength;

  /**
   * Tokens for a restricted area within the document are kept in this cache.
   */
  private TokenClassifier lineTokenCache = new TokenClassifier();

  /**
   * Cached item for the last language inside the tree model. This is a
   * helper for {@link #getLanguageAttribute(int) }. If two consecutive tokens
   * are within the same item, we do not do the subtree search twice but use
   * the cached {@link #cachedLang}.
   */
  private ITokenItem langItem = null;
  private String cachedLang = null;

  /**
   * Cached options.
   */
  private SpellCheckOptions options = null;

  /**
   * Current line being tokenized.
   */
  private CharSequence lineText;

  /**
   * The line tokens.
   */
  private LineInfoTokens lineTokens;

  /**
   * Token marker type flags for YAML and JSON.
   */
  private boolean isYaml, isJson;

  /**
   * Cached objects.
   */
  private ITokenItem ignoreItem = null;

  /**
   * Result of the last ignored element check, for {@link #ignoreItem}.
   */
  private boolean lastIgnoreResult = true;

  /**
   * Extracts the next token from the line.
   * 
   * @see ro.dalvetec.azcheck.ui.SpellTokenizer#nextToken(java.lang.StringBuilder, java.lang.StringBuilder)
   * @return 1 for a text token, 2 when no more tokens are available, 3 for a
   * token inside an ignored element, otherwise the state reported by the token classifier.
   */
  @Override
  public byte nextToken(StringBuilder nextWord, StringBuilder language) throws IOException {
    // Both buffers are cleared on every call, so callers can reuse them across tokens.
    nextWord.setLength(0);
    language.setLength(0);
    // 2 means the line is exhausted. It is returned when seek found no line text and when a
    // location error occurs.
    byte state = 2;
    if (lineText != null) try {
      if (lineTokens == null) 
      {
        // Without token information, the rest of the line from startOffset is returned once as a
        // single text token. Later calls return 2. Here startOffset is used as a column within the
        // line.
        if (this.state == 1)
        {
          // Slurp the rest of the text.
          nextWord.append(lineText.subSequence(startOffset, lineText.length()));
          if (nextWord.length() == 0) {
            state = 2;
          } else {
            state = 1;
          }
          this.state = 2;
        }
        else if (this.state == 2)
        {
          // Document token marker or XMLT did not have detailed information for this line.
          state = 2;
        }
      } else 
      {
        // Lexical analysis is available.
        if (lineTokens.getSize() > 0) {
          byte id = 0;
          final int length;
          final int offset;
          boolean moreTokens = true;
          TokenInfo tok = new TokenInfo();
          // First call after seek: walk the tokens, adding up their lengths, until one contains
          // startOffset. Example: with token lengths 4, 3 and 5 and startOffset 5, the walk stops
          // at token 1, which starts at 4. The result is offset 5 and length 3 - (5 - 4) = 2.
          if (this.tokenIndex == -1) {
           this.tokenIndex = -1;
           this.tokenStart = 0;
           tokenLength = 0;
           // Find the token containing the startOffset.
           while (this.tokenStart > this.startOffset || this.startOffset >= this.tokenStart + tokenLength)
           {
             this.tokenStart += tokenLength;
             this.tokenIndex++;
             if (this.tokenIndex < lineTokens.getSize()) 
             {
               lineTokens.getTokenInfo(this.tokenIndex, tok);
               id = getTokenId(tok);
               if (this.tokenIndex + 1 < lineTokens.getSize()) {
                 tokenLength = tok.length;
               } else {
                 // The last token is stretched to the line end, so any trailing text belongs to
                 // it.
                 tokenLength = this.lineLength - tok.offsetInLine;
               }
             } else 
             {
               // startOffset lies past every token, so nothing is returned and the state stays 2.
               moreTokens = false;
               break;
             }
           }
           // Adjust from the startOffset.
           length = tokenLength - (startOffset - this.tokenStart);
           offset = this.startOffset;
          } else {
            // Later calls step to the next token. A token starts where the previous one ended.
            this.tokenIndex++;
            if (tokenIndex < lineTokens.getSize()) {
              lineTokens.getTokenInfo(tokenIndex, tok);
              id = getTokenId(tok);
              this.tokenStart += this.tokenLength;
              if (this.tokenIndex + 1 < lineTokens.getSize()) {
                // There is a subsequent token.
                tokenLength = tok.length;
              } else {
                // This token is the last token; compute length manually.
                tokenLength = this.lineLength - tok.offsetInLine;
              }
            } else {
              moreTokens = false;
            }
            length = tokenLength;
            offset = tokenStart;
          }
          
        
          if (moreTokens) {
            boolean inIgnoredElement = false;
            // Newline counting. The first line is 1. The beginning offset is 0.
            final int firstLineOffset = lineNumber == 1 ? 0 : document.getOffsetOfLineEnd(lineNumber - 1);
            
            // Append the whole token.
            appendToken(nextWord, id, firstLineOffset + offset, length);
            // this.state was just set by appendToken through the classifier. Language and
            // ignored-element lookups are done only for text tokens (state 1).
            if (this.state == 1) {
              final String lang;
              // JSON and YAML tokens never get a language, and the options can turn off language
              // attributes for XML too.
              if (isJson || isYaml || !options.obeyLangAttributes) {
                lang = null;
              } else {
                lang = this.getLanguageAttribute(firstLineOffset + offset);
              }
              if (lang != null) {
                language.append(lang);
              }
              inIgnoredElement = !isOutsideIgnoredElement(firstLineOffset + offset, ignoreElements);
            }
            
            // Decide if this is a checkable word.
            if (inIgnoredElement) {
              // 3 overrides whatever the classifier reported, so text inside an ignored element is
              // never checked.
              state = 3;
            } else {
              state = this.state;
            }
          }
        }
      }
    } catch (BadLocationException e) {
      // A bad location ends the line instead of propagating.
      logger.error(e.getMessage(), e);
      state = 2;
    }
    
    if (logger.isDebugEnabled()) {
      logger.debug("MP-t: " + state + "MP-b: " + nextWord + "MP-l: " + language);
    }
    return state;
  }

  /**
   * Appends a single token and updates the parser state.
   * @param buffer the token or text are appended here
   * @param id the document token ID
   * @param startOffset already computed start offset
   * @param length the lenfth of the token
   * @throws BadLocationException impossible for valid documents.
   */
  private void appendToken(StringBuilder buffer, byte id, final int startOffset, final int length) throws BadLocationException {
    // Document and options are handed over on every call because seek and setOptions can change
    // them between tokens.
    lineTokenCache.setDocument(this.document);
    this.lineTokenCache.setOptions(this.options);
    // 0 for XML-like documents, 1 for JSON, 2 for YAML.
    final int language;
    if (isJson) {
      language = 1;
    } else if (isYaml) {
      language = 2;
    } else {
      language = 0;
    }
    state = lineTokenCache.classify(language, id, buffer, startOffset, length);
  }
  
  /**
   * Gets the token ID, using type 6 for a token with type 0 that has a known
   * secondary type.
   * @param info the token information.
   * @return the token ID.
   */
  private byte getTokenId(TokenInfo info) {
    final byte id = info.id;
    // A secondary ID of 0 or -1 means no secondary type, so the token keeps ID 0.
    if (id == 0 && info.sId != 0 && info.sId != -1) {
      return 6;
    } else {
      return id;
    }
  }

  /**
   * Gets the value of the xml:lang attribute for the specified offset in the
   * document to spell check.
   * 
   * @param offset
   *          the offset of the item to which to get the attribute.
   * 
   * @return the current language or <code>null</code>.
   */
  private String getLanguageAttribute(int offset) {
    String lang = null;
    try {
      ITokenItem item = document.getLiveTreeModel().getItemAt(document.getLineOfOffset(offset),
          document.getColumnOfOffset(offset), false);
      if (item != langItem) {
        while (item != null) {
          // On each element, xml:lang wins over lang. The search climbs through the parents, so
          // the nearest ancestor carrying either one decides.
          Attribute[] attrs = AttributeUtil.getAttributes((ProxyNamespaceMapping) null, (XmlTokenItem)item, this.document);
          Attribute attr = AttributeUtil.findAttribute("xml:lang", attrs);
          if (attr == null) {
            attr = AttributeUtil.findAttribute("lang", attrs);
          }

          if (attr != null) {
            lang = attr.getValue();
            break;
          }
          item = item.getParent();
        }

        this.cachedLang = lang;
        this.langItem = item;
      } else {
        lang = this.cachedLang;
      }

    } catch (BadLocationException e) {
      logger.error(e.getMessage(), e);
    }

    return lang;
  }

  /**
   * Initializes this tokenizer.
   * 
   * @param document document to make tokenizer.
   * @see ro.dalvetec.azcheck.ui.SpellTokenizer#initialize(ro.dalvetec.document.SyntaxDocumentBase)
   */
  @Override
  public void initialize(final SyntaxDocumentBase document) {
    this.document = document;
    // The options are read from the global settings each time a document is set.
    SpellCheckOptions options = (SpellCheckOptions)Options.getInstance().getObjectProperty("spell.check.options");
    setOptions(options);
  }

  /**
   * Updates settings.
   * 
   * @param _options the new settings
   * @see ro.dalvetec.azcheck.ui.SpellTokenizer#setOptions(ro.dalvetec.azcheck.ui.SpellCheckOptions)
   */
  @Override
  public void setOptions(final SpellCheckOptions _options) {
    this.options = _options;
    // Reset first, so a null ignore list leaves no ignored elements. Expressions are built once
    // here, not on every token.
    this.ignoreElements = new XPathExpression[0];

    if (_options.ignoreSpellCheckElements != null) {
      final XPathExpression[] newIgnoreElements = new XPathExpression[_options.ignoreSpellCheckElements.length];
      for (int i = 0; i < _options.ignoreSpellCheckElements.length; i++) {
        newIgnoreElements[i] = new XPathExpression(_options.ignoreSpellCheckElements[i]);
      }
      this.ignoreElements = newIgnoreElements;
    }
  }

  /**
   * Seeks to a position inside the document.
   * 
   * @param lineNumber line of the checked region's start
   * @param startOffset the token start offset
   * @see ro.dalvetec.azcheck.ui.SpellTokenizer#seek(int, int)
   */
  @Override
  public void seek(int lineNumber, int startOffset) {
    // Must be called before reading each line: it resets the token walk, the state and the cached
    // line.
    this.lineNumber = lineNumber; 
    this.startOffset = startOffset;
    // Token cache semaphores.
    tokenIndex = -1;
    tokenStart = 0; tokenLength = 0;
    // Token parser position semaphores
    this.state = 1;
    lineText = null;
    lineTokens = null;
    try {
      final int lineStart = this.document.getOffsetOfLineStart(this.lineNumber);
      this.lineLength = this.document.getOffsetOfLineEnd(this.lineNumber) - lineStart;
      this.lineText = new LineEndSegment(this.document, lineStart);
      // Retrieve lexical analysis from the token marker.
      final TokenMarker marker = this.document.getTokenMarker();
      final boolean isXml = TokenMarkerFactory.isXmlTokenMarker(marker);
      this.isJson = TokenMarkerFactory.isJSONTokenMarker(marker);
      this.isYaml = TokenMarkerFactory.isYAMLTokenMarker(marker);
      // Only XML, JSON and YAML token markers supply second-level tokens. Other documents fall
      // back to returning the rest of the line as one token.
      if (isXml || this.isJson || isYaml) {
        // The token marker counts lines from 0, while this parser counts from 1.
        this.lineTokens = marker.getSecondLevelLineTokens(this.lineNumber - 1);
      }
    } catch (BadLocationException e) {
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Parse line:" + lineNumber + " offs:" + startOffset);
    }
  }

  /**
   * Decide if the token is outside the ignored elements. There is a cache to
   * remember a single value to speed up the processing.
   * 
   * @param offset the token offset
   * @param elements the check list
   * @return true if the token is not inside an element matched by the list.
   */
  private boolean isOutsideIgnoredElement(int offset, XPathExpression[] elements) {
    boolean outside = true;
    // With no expressions, every token counts as outside, without a tree lookup.
    if (elements != null && elements.length > 0) {
      try {
        ITokenItem item = document.getLiveTreeModel().getItemAt(document.getLineOfOffset(offset),
            document.getColumnOfOffset(offset), false);
        // A single-entry cache: consecutive tokens in the same tree item reuse the last answer.
        if (item == this.ignoreItem) {
          outside = this.lastIgnoreResult;
        } else {
          outside = !XPathTokenCoverage.isCoveredByXPath(this.document, item, elements, false);
          this.lastIgnoreResult = outside;
          this.ignoreItem = item;
        }
      } catch (BadLocationException e) {
        // On a location error the token counts as outside, so it is still checked.
        logger.error(e.getMessage(), e);
      }
    }
    return outside;
  }

}
