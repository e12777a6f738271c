package ro.dalvetec.outline.xml;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Build a tooltip description of an XML token. This process typically looks at
 * attribute value and/or nearby text to compile a descriptive string.
 */
public class OutlineTooltipBuilder {
    /** The logger */
    private static final Logger logger = LoggerFactory.getLogger(OutlineTooltipBuilder.class.getName());

    /**
     * Length of the normalized text after which no more space is added.
     */
    private static final int MAX_LABEL_LENGTH = 50;
    
	/**
	 * Get the tooltip description for this token.
	 *
	 * @param document the document to inspect
	 * @param token the token to introspect
	 * @param attribute true to include attribute info
	 * @param text true to include text info
	 * @return the description, or null if none can be compiled
	 */
	public static String describe(SyntaxDocumentBase document, ITokenItem token, boolean attribute, boolean text) {
	    // A negative line marks a token with no place in the document, so no tooltip is built.
	    if (document == null || token.getLine() < 0) {
	        return null;
	    }

		String attrValue = null;
		String textValue = null;

		if (attribute) {
			attrValue = getPreferredAttributeValue(document, token);
		}

		if (text) {
			// A type 7 token directly followed by a type 8 token is described by the text between
			// them. '<' is kept in that text when the token is ignorable.
			if (token.getType() == 7) {
			  final ITokenItem nextItem = document.getLiveTreeModel().getNextItem(token);
	        /*
	         * If the comment is followed by a type 8 token then the
	         * text after the comment is the description.
	         */
        if (nextItem != null
            && nextItem.getType() == 8) {
          textValue = normalizeWhitespace(
              getTextAfter(document, token, nextItem), token.isIgnorable());
        }
			}
			// Also used when that text normalizes to nothing.
			if (textValue == null) {
			  textValue = getLabelText(document, token, true, 0);
			}
		}

		// concatenate and return the result
		final StringBuilder result = new StringBuilder();

		// The attribute value comes first, in quotes: value intro and text Overview give "intro"
		// Overview.
		if ((attrValue != null) && !"".equals(attrValue)) {
				result.append('\"').append(attrValue).append('\"');
		}

		if ((textValue != null) && !"".equals(textValue)) {
			if (result.length() > 0) {
				result.append(' ');
			}
			result.append(textValue);
		}

		// Null instead of an empty string when neither part had content.
		if (result.length() > 0) {
			return result.toString();
		} else {
			return null;
		}
	}

	  /**
	   * This is used for inspecting the text just after the given token until the
	   * specified next token or the end of the document, at most 1024 characters.
	   *
	   * @param document The document where the text is.
	   * @param start    The token that represents the start of the text. Not null!
	   * @param end      The end of the text. It can be null.
	   * 
	   * @return         The text, or null if it cannot be read.
	   */
  private static String getTextAfter(SyntaxDocumentBase document,
      ITokenItem start, ITokenItem end) {
    String textValue = null;
    
    final int MAX_COMMENT_LENGTH = 1024;
    int startOffset = 0;
    int endOffset = 0;
    int commentSize = 0;
    try {
      // The text starts right after the token's value. Token lines are zero-based, hence the +1.
      startOffset = document.getOffsetOfLineStart(start.getLine() + 1)
          + start.getColumn() + start.getValue().length();
      // Without an end token the text runs to the end of the document.
      if (end == null) {
        endOffset = document.getLength();
      } else {
        endOffset = document.getOffsetOfLineStart(end.getLine() + 1)
          + end.getColumn();
      }
      /*
       * The maximum size for the description is MAX_COMMENT_LENGTH.
       */
      commentSize = endOffset - startOffset;
      // Capped at 1024 characters: a 3000-character gap yields only its first 1024.
      if (commentSize > MAX_COMMENT_LENGTH) {
        commentSize = MAX_COMMENT_LENGTH;
      }
      
      textValue = document.getText(startOffset, commentSize);
    } catch (BadLocationException bl) {
      // The text cannot be read, null is returned.
    }
    return textValue;
  }

  /**
	 * Compile a description of attribute values.
	 *
	 * @param document the syntax document to inspect
	 * @param token the token
	 * @return the description, or null if cannot be compiled
	 */
	private static String getPreferredAttributeValue(SyntaxDocumentBase document, ITokenItem token) {

		String preferredAttr = null;

		// Only type 1 tokens have attributes to show; all others give null.
		if (token.getType() == 1) {
			Attribute[] attributes;
		  try {
        attributes = AttributeUtil.getAttributes(
        		  	/* Null, because we don't need to create the namespaces attributes. */
                    (ProxyNamespaceMapping)null, (XmlTokenItem) token, document);
        if ((attributes != null) && (attributes.length > 0)) {
          // The option's order wins over attribute order: with the list title, id and attributes
          // id=a, title=b, the result is b. With no preferred match, the first attribute's value
          // is used.
          String[] preferredAttributesList = Options.getInstance()
          .getStringArrayProperty("outliner.preferred.attributes.list");

          /*If no preferred attribute is found the first attribute value will be selected*/        
          preferredAttr = attributes[0].getValue();
          for (int i = 0; i < preferredAttributesList.length; i++) {
            for (int j = 0; j < attributes.length; j++) {
              if (attributes[j].getLocalName()
                 .equals(preferredAttributesList[i])) {
                return attributes[j].getValue();
              }
            }
          }
        }
      } catch (BadLocationException e) {
        // Unreadable attributes give no attribute part.
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      }
		}

		return preferredAttr;
	}

	/**
	 * Get the label text that follows the token. Walks forward over whitespace,
	 * comments and text tokens, at most ten levels deep.
	 *
	 * @param document the syntax document to search
	 * @param token the token to start the search at
	 * @param tryWhiteSpace if false, don't walk over the whitespace to the next token.
	 * @param level the current depth of the search
	 *
	 * @return the text, or null if it cannot be found
	 */
	private static String getLabelText(SyntaxDocumentBase document, ITokenItem token, boolean tryWhiteSpace, int level) {
		
	  // Only types 1 and 2 and ignorable tokens can start a label.
	  if ((token.getType() != 1)
       && (token.getType() != 2)
       && !token.isIgnorable()) {
			return null;
	    }

		ITokenItem lastToken = null;
		ITokenItem previousToken = null;
		
    String result = null;
    // Type 2 and ignorable tokens take the text right after them. A type 1 token needs a type 3
    // token right after it, and the text after that one is used.
    if ((token.getType() == 2) || token.isIgnorable()) {
      previousToken = token;
    } else {
      previousToken =
          document != null && document.getLiveTreeModel() != null ? document
              .getLiveTreeModel().getNextItem(token)
              : null;
      if (previousToken == null
        || previousToken.getType() != 3
          ) {
        return null;
      }
    }

    lastToken = document.getLiveTreeModel().getNextItem(previousToken);
    result = getTextAfter(document, previousToken, lastToken);
    /* The text that was walked over, used when nothing is found further on. */
    String skippedText = null;
    
    // Walk on to the next token, at most ten levels deep, in three cases: the text is blank (first
    // level only, since deeper calls pass false); a type 7 token is followed by type 8; or a type
    // 8 token is followed by type 7 with only blank text between.
    if (level < 10
        && ((tryWhiteSpace && (result != null) && (result.trim().length() == 0))
        || ((lastToken != null) && lastToken.getType() == 8
            && previousToken.getType() == 7)
        || ((lastToken != null)
            && lastToken.getType() == 7  
            && previousToken.getType() == 8 
            && (result != null)
            && (result.trim().length() == 0)))) {
			// Kept so that a failed search further on still returns the non-blank text walked
			// over.
			skippedText = result;
			if (lastToken != null) {
				result = getLabelText(document, lastToken, false, level + 1);
			}
		}
    
    if (result == null) {
      if (skippedText != null && !skippedText.trim().isEmpty()) {
        return skippedText;
      }
      return null;
    }
		// remove extra space characters.
		return normalizeWhitespace(result, previousToken.isIgnorable());
	}

  /**
   * Collapse each run of whitespace into a single space.
   * Stops at a whitespace once the text reaches {@link #MAX_LABEL_LENGTH} characters.
   * If '<' characters are not kept, the text is cut at the first '<'
   * together with a space just before it.
   *  
   * @param text             The text to be normalized.
   * @param shouldKeepAll    If this is true then we will keep '<'.
   * 
   * @return   The result, or null if it is empty.
   */
  private static String normalizeWhitespace(String text, boolean shouldKeepAll) {
    // Example: "  Hello \n  world<b>" with shouldKeepAll false gives "Hello world". The length cap
    // is checked only at whitespace, so the last word can take the label past 50. For instance, 48
    // characters, a space and a 10-character word give 59.
    boolean inSpace = false;
    StringBuilder normalized = new StringBuilder();
    for(int i = 0, len = text.length(); i < len; i++){
      char c = text.charAt(i);
      if(CharacterClassifier.isWhitespace(c)){
        boolean firstSpace = !inSpace;
        inSpace = true;
        
        /*Only the first space character of a run is kept*/
        if(firstSpace && normalized.length() > 0){
          // Reached only between words; leading whitespace is dropped because nothing has been
          // appended yet.
          if (normalized.length() >= MAX_LABEL_LENGTH) {
            break;
          }
          normalized.append(' ');
        }
        
      } else{
        inSpace = false;
        // With '<' not kept, everything from the first '<' on is cut.
        if (! shouldKeepAll && (c == '<')) {
          /*Remove the space before the '<'*/
          if ((normalized.length() != 0) && normalized.charAt(normalized.length() - 1) == ' ') {
              normalized.deleteCharAt(normalized.length() - 1);
          }
          break;
        }
        normalized.append(c);
      }
    }

    /*Remove the begging space and the end one.*/
    text = normalized.length() > 0 ? normalized.toString().trim() : null;
    return text;
  }
}
