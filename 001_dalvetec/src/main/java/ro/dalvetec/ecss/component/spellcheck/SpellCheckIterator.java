package ro.dalvetec.ecss.component.spellcheck;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.SpellCheckOptions;
import ro.dalvetec.azcheck.ui.SpellCheckTextChunk;
import ro.dalvetec.azcheck.ui.SpellCursor;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.layout.LayoutComponent;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.CharacterDataNode;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.text.ContentCharIterator;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.spell.SpellCheckerHelper;
import ro.dalvetec.ecss.layout.FoldingUtil;
import ro.dalvetec.ecss.layout.LayoutGeometry;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.serialize.XPathExpression;

/**
 * Iterates over the words of the document for the spell checker,
 * tries to identify words ( sequences of char surrounded by spaces).
 * Skips ignored elements (does not check text inside them)
 * 
 */
public class SpellCheckIterator implements SpellCursor{
  	
	
	  private static final Logger logger = LoggerFactory.getLogger(SpellCheckIterator.class.getName());
  	
  	private final AuthorDocumentImpl document;
  	/**
  	 * The base offset. The offsets in offsetMap are relative to this offset.
  	 */
  	int baseOffset = 0;

  	/**
  	 * The current position.
  	 */
  	int currentOffset = 0;
  	private final AuthorComponent editor;
  	private final Content content;
	/**
	 * The end position.
	 */
	private Position endPosition;

  	private SpellCheckOptions spellCheckOptions;
  	
  	/**
  	 * Holds the mappings from filtered text to real text.
  	 */
	private TextOffsetMap offsetMap;

	private XPathExpression [] ignoredElements;
	/**
	 * Holds the resolved language per node for the whole life of the iterator and is never
	 * cleared, so language changes made during iteration are not seen.
	 */
	private final Map languageCache = new HashMap();

  	
	/**
	 * Constructor.
	 * 
	 * @param editor Current editor 
	 * @param expandToWord Start at the beginning of the current word, instead of the caret.
	 * @param options Spellchecker options.
	 * @throws BadLocationException
	 */
  public SpellCheckIterator(AuthorComponent editor, boolean expandToWord, SpellCheckOptions options) throws BadLocationException {
  	this(editor, expandToWord ? findWordStart(editor.getCaretOffset(), editor.getController().getDocumentModel().getContent()) 
  			: 0, editor.getController().getDocumentModel().getContent().getLength(), options);
  }  
  
  /**
   * Iterate from startOffset to endOffset.
   * 
   * @param editor Current editor.
   * @param startOffset Start offset.
   * @param endOffset End offset.
   * @param options Spellchecker options. 
   * @throws BadLocationException
   */
  public SpellCheckIterator(AuthorComponent editor, int startOffset, int endOffset, SpellCheckOptions options) throws BadLocationException {
  	this.editor = editor;
  	this.document = editor.getController().getDocumentModel();		
  	this.content = document.getContent();
  	this.currentOffset = startOffset;
    // Kept as a Position rather than an int so the end follows edits made while iterating.
    endPosition = content.createPosition(endOffset);
    
    setOptions(options);
  }
  
	/**
	 * @see ro.dalvetec.azcheck.ui.SpellCursor#setOptions(ro.dalvetec.azcheck.ui.SpellCheckOptions)
	 */
	@Override
	public void setOptions(SpellCheckOptions options) {
		this.spellCheckOptions = options;
		// Starts empty, so null options or a null list clear the patterns from an earlier call.
		ignoredElements = new XPathExpression[0];
    if (options != null && options.ignoreSpellCheckElements != null) {
			ignoredElements = new XPathExpression[options.ignoreSpellCheckElements.length];
			for (int i = 0; i < options.ignoreSpellCheckElements.length; i++) {
				ignoredElements[i] = new XPathExpression(options.ignoreSpellCheckElements[i]);
			}
		}
	}

  /**
   * Walks back from the given offset until a zero char or a separator, then returns the offset
   * after it. For example, with a separator at 6 and the caret at 10, it returns 7. A zero char
   * stops the walk, so a word start never crosses markup.
   */
  private static int findWordStart(int currentOffset, Content contentParam) {
		try {
  		int offset = currentOffset;
  		while (true) {
  			char c = contentParam.getString(offset, 1).charAt(0);
  			if ((c == 0) || (CharacterClassifier.isSeparator(c))) {
  				break;
  			}
  			offset--;
  		}
  		offset++;
  		currentOffset = offset;
  	
		} catch (BadLocationException e) {
			// Reading before the content start throws, so the iteration then starts at offset 0.
			currentOffset = 0;
		}
		return currentOffset;
	}

	/**
   * Find the next valid text offset. Skip spell-check skipped elements.
   * 
   * @param offset Offset to begin from.
   * @return The next offset found, or -1 if there are no more.
   * 
   * @throws BadLocationException When can't access the document. 
   */
  private int findNextTextOffset(int offset) throws BadLocationException{
    int length = editor.getController().getDocumentModel().getLength();

		// find next text
		while(offset < length){
			ContainerNode node = editor.getController().getNodeAt(offset);
			// A skipped element is jumped over whole, to one past its end offset.
			if(isSpellCheckSkipped(node, true)){
				// Skip the element
				offset = node.getEndOffset() + 1;
        // If we come to an end node we must skip it
        if(editor.getController().getContentCharSequence().charAt(offset) == 0){
          offset++;
        }
        else{
          break;
        }
			}
			else{
				break;
			}
		}
		// Check limits
		if(offset +1 >= length){
			offset = -1;
		}
    return offset;
  }

  @Override
  public SpellCheckTextChunk nextWord(){
    SpellCheckTextChunk result = null;
    try{
      // Check if there are other characters in the document
      if(currentOffset < endPosition.getOffset()){
        ContentCharIterator iter = new ContentCharIterator(content, currentOffset);
        // Find next out of markup word
        while(iter.hasNext() && iter.next() == 0){
          int crtOffset = currentOffset;
          // Advance in the content
          currentOffset++;
          currentOffset = findNextTextOffset(currentOffset);
          // If we can't find the next offset or if it's after the end we have nothing to do.
          if(currentOffset != -1 && currentOffset < endPosition.getOffset()){
            if(currentOffset - crtOffset > 1){
              skipChars(iter, currentOffset - crtOffset - 1);
            }
          }
          else{
            // No more words
            return result;
          }
        }
        // We have at least one character in the iterator
        baseOffset = currentOffset;
        int crtOffset = baseOffset;
        ContainerNode currentNode = editor.getController().getNodeAt(currentOffset);
        ContentCharIterator iter2 = new ContentCharIterator(content, baseOffset);
        // Now we are on a real text char so we can start the word search
        int end = endPosition.getOffset();
        // wordChar holds whether the last char read was a separator. It starts true, so a zero
        // with no text before it ends the chunk.
        boolean wordChar = true;
        String lang = getLanguage(currentNode, true, languageCache);
        while (crtOffset < end){
          if (iter2.hasNext()){
            char ch = iter2.next();
            // Try to find a markup inside the word
            if(ch == 0){
              // This can be an inline markup that doesn't split words - like bold
              if(!wordChar){
                boolean part = false;
                AuthorNodeRef authorNodeRef = editor.getController().getNodeRefAt(crtOffset);
                if (!isSpellCheckSkipped(
                    authorNodeRef.getNode(),
                    false)) {
                  // Only node types 0 and 7 that are not skipped can keep a word going across
                  // their markup.
                  if (authorNodeRef.getNode().getType() == AuthorNode.NODE_TYPE_ELEMENT ||
                      authorNodeRef.getNode().getType() == AuthorNode.NODE_TYPE_REFERENCE) {
                    if(isTransparentInline(authorNodeRef)) {
                      ContainerNode elementNode = authorNodeRef.getNode();
                      // On a start tag, the word continues only if the inline has no language of
                      // its own or has the same one.
                      if (authorNodeRef.isStart()){
                        // We are on start
                        // Check if the tag is in the same language as what we have until now
                        String nodeLang = getLanguage(elementNode, false, languageCache);
                        if(nodeLang == null || nodeLang.equals(lang)){
                          // Continue (same language)
                          part = true;
                        }
                      }
                      else{
                        //find the content of the inline element to be able to check for PI's
                        Segment s = new Segment();
                        content.getChars(crtOffset + 1, 1, s);
                        if (s.toString().charAt(0)!=0){
                          //it is not a PI
                          ContainerNode endingElement = editor.getController().getNodeAt(crtOffset + 1);
                          String nodeLang = getLanguage(endingElement, true, languageCache);
                          if(Equaler.verifyEquals(nodeLang, lang)){
                            part = true;
                          }
                          else{
                            // Advance past this element
                            crtOffset++;  
                          }
                        }
                        else{
                          part = true;
                        }
                      }
                    }
                  }
                }
                // Word was complete
                if(!part){
                  break;
                }
              }
              else{
                // The markup follows a separator
                break;
              }
            }
            else{
              wordChar = CharacterClassifier.isSeparator(ch);
            }
            crtOffset++;
          }
          else{
            // No more characters
            return null;
          }
        }
        offsetMap = new TextOffsetMap();
        offsetMap.build(editor.getController().getDocumentModel(), baseOffset, crtOffset);
        // The next call resumes at the end of this chunk.
        currentOffset = crtOffset;
        result = new SpellCheckTextChunk(lang, offsetMap, baseOffset);
      }
    }
    catch(BadLocationException ex){
      // Location errors are logged, and whatever result was built so far is returned, which may be
      // null.
      logger.error(String.valueOf(ex), ex);
    }
    return result;
  }

  /**
   * Skip characters in content.
   * @param iter
   * @param chars
   * @throws BadLocationException
   */
  private static void skipChars(ContentCharIterator iter, int chars) throws BadLocationException {
    // Stops early if the iterator runs out.
    for (int i = 0; i < chars && iter.hasNext() ; i++) {
      iter.next();
    }
  }

  private boolean isTransparentInline(AuthorNodeRef authorNodeRef){
  	boolean isTransparent = false;
  	if(LayoutGeometry.isInline(authorNodeRef.getNode(), editor.getStyleSheet())){
  		SpellCheckerHelper spellCheckerHelper = null;
  		ExtensionsBundle authorExtensionsBundle = editor.getAuthorExtensionsBundle();
			if (authorExtensionsBundle != null) {
  			spellCheckerHelper = authorExtensionsBundle.getSpellCheckerHelper();
  		}
  		if (spellCheckerHelper == null) {
  			// When the bundle gives no helper, a plain instance with no overrides is used.
  			spellCheckerHelper = new SpellCheckerHelper() { };
  		}
  		isTransparent = spellCheckerHelper.isInlineNodeTransparentForSpellChecking(authorNodeRef.getNode());
  	}
  	return isTransparent;
  }
  
  private boolean isSpellCheckSkipped(ContainerNode node, boolean checkIgnoredElements) {
  	
  	boolean isInvalid = false;
  	Styles st = editor.getController().getDocumentModel().getCssStyleModel().getStyles(node);
  	if(editor instanceof LayoutComponent){
  		LayoutComponent layout = (LayoutComponent) editor;
  		// A node inside a folded ancestor is skipped. The folded node itself does not count as
  		// skipped under this test.
  		isInvalid = ! layout.getFoldedElements().contains(node) && FoldingUtil.getFoldedAncestor(layout.getFoldedElements(), layout.getController().getDocumentModel().getCssStyleModel(), node) != null;
  	}
  	if(!isInvalid){
  		if(st.isInvisible()){
  			isInvalid = true;
  		}
  		else if(spellCheckOptions != null){
  			// Comments, CDATA sections and processing instructions
  			if(node.getType() == AuthorNode.NODE_TYPE_COMMENT && !spellCheckOptions.spellCheckInComments ||
  					node.getType() == CharacterDataNode.NODE_TYPE_CDATA && !spellCheckOptions.spellCheckInCDATA ||
  					node.getType() == AuthorNode.NODE_TYPE_PI && !spellCheckOptions.spellCheckInPIs) {
  				isInvalid = true;
  			}
  			else if(node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
  				// The ignored-element patterns apply only to type 0 nodes, and only when asked.
  				// Markup met inside a word is not tested against them.
  				isInvalid = checkIgnoredElements && AuthorReferenceUtil.matchesAny(node, ignoredElements, false);
  			}
  		}
  	}
  	return isInvalid;
  }

	/**
	 * xml:lang wins over lang. With inherit set, a node without either takes its parent's value,
	 * and that result is cached even when null. Without inherit, a miss is not cached.
	 */
	public static String getLanguage(ContainerNode node, boolean inherit, Map cache) {
		if(node == null){
			return null;
		}

		if (cache.containsKey(node)) {
			return (String) cache.get(node);
		}
		if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
			AttrValue value = ((ElementNode) node).getAttribute("xml:lang");
			String lang = (value != null) ? value.getValue(): null;
			if(lang == null){
				value = ((ElementNode) node).getAttribute("lang");
				lang = (value != null) ? value.getValue(): null;
			}
			if(lang != null){
				cache.put(node, lang);
				return lang;
			}
			else if(inherit){
				String lang2 = getLanguage((ContainerNode) node.getParent(), inherit, cache);
				cache.put(node, lang2);
				return lang2;
			}
			else{
				return null;
			}
		}
		else if(inherit){
				String lang = getLanguage((ContainerNode) node.getParent(), inherit, cache);
				cache.put(node, lang);
				return lang;
		}
		else{
			return null;
		} 
	}

	@Override
	public void advance(int offset, int len) {
		if(offsetMap != null){
  		// Turn relative offset into absolute positions
			if(logger.isDebugEnabled()){
				logger.debug("Filtered text |" + offsetMap + "|");
				logger.debug("Highlight start " + offset + " len:" + len);
			}
  		// The offset and len refer to the filtered text. Mapping the first and last char gives the
  		// real span, including any inline markup inside it. For "ab" plus a tag plus "cd",
  		// filtered 0..3 maps to real 0,1,3,4, so len becomes 5.
  		int start = offsetMap.getRealOffset(offset);
  		int end = offsetMap.getRealOffset(offset + len - 1);
  		if(logger.isDebugEnabled()){
  			logger.debug("Map " + (offset + len -1) + " to:" + end);
  		}
  		// We need to include the last tag
  		len = end - start + 1;
  		if(logger.isDebugEnabled()){
	  		logger.debug("ABS start " + start);
	  		logger.debug("ABS Len " + len);
  		}
  		// Select absolute values
  		start = baseOffset + start;
  		end = start + len;

      if(editor instanceof LayoutComponent){
        // Select the found word in Layout
        ((LayoutComponent) editor).select(start, end, true);
      }
      else{
        AuthorSelectionAndCaretModel authorSelectionModel = editor.getAPISelectionModel();
        authorSelectionModel.moveTo(start);
        authorSelectionModel.moveTo(end, true);
      }

  		// Advance the current position
  		currentOffset = end;
		}
	}


	@Override
	public void replaceWord(int offset, int len, String replace) {
		// First advance to select offsets
		advance(offset, len);
		// Then replace in document
  	int start = offsetMap.getRealOffset(offset);
  	int end = offsetMap.getRealOffset(offset + len - 1);
  	// We need to include the last tag
		len = end - start + 1;
		// Make offsets absolute in the document
		start = baseOffset + start;
		end = start + len - 1;
		editor.getController().replaceText(start, end, replace);
		// Now this is not valid anymore
    currentOffset = editor.getCaretOffset();
	}

  @Override
  public boolean isSkipped(int offset){
    // Turn the offset to absolute
    AuthorDocumentControllerImpl controller = editor.getController();
    // Before any chunk exists, the offset is taken as relative to baseOffset with no mapping.
    return AuthorReferenceUtil.getOffsetContext(controller, controller.getDocumentModel(), offsetMap != null ? offsetMap.getRealOffset(offset) + baseOffset : offset + baseOffset).isInsideReference();
  }

	@Override
	public int getPosition() {
		// Reports the caret, not currentOffset.
		return editor.getCaretOffset();
	}

	@Override
	public void setCaret(int pos) {
    if(editor instanceof LayoutComponent){
      // Select the found word in Layout
      ((LayoutComponent) editor).select(pos, pos, true);
    }
    else{
      editor.getAPISelectionModel().moveTo(pos);
    }
	}

	@Override
	public void setPosition(int offset) {
		currentOffset = offset;
	}

}
