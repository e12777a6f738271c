package ro.dalvetec.contentcompletion.xml;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.charsequence.CharSequenceUtil;
import ro.dalvetec.contentcompletion.token.TokenAtOffset;
import ro.dalvetec.contentcompletion.token.TokenUtils;
import ro.dalvetec.contentcompletion.AttributeCompletionItem;
import ro.dalvetec.contentcompletion.CIValueItem;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.ElementCompletionItem;
import ro.dalvetec.contentcompletion.SimpleCompletionItem;
import ro.dalvetec.document.SegmentRange;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.DocumentTokenOutline;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Content completion util for XML documents. Performs an analysis of the token
 * types from the document.
 */
public class XmlCompletionUtil extends BaseCompletionProvider {
	
	/**
	 * The logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(XmlCompletionUtil.class.getName());

	/**
	 * The editor.
	 */
	private final ContentCompletionHandler editor;
	
    
    /**
     * Current context.
     */
    private WhatElementsCanGoHereContext context;

    
    /**
	 * Returns the editor Schema manager
	 * @return The schema manager. */
	public SchemaManager getSchemaManager() {
		// This is null when there is no editor. Every completion method checks for that before
		// use.
		return editor != null ? (SchemaManager) editor.getSchemaManager() : null;
	}
    
    /**
     * Create a XmlCompletionUtil instance.
     */
    public XmlCompletionUtil(ContentCompletionHandler editor) {
    	// The editor may be null. Completion methods then return null or offer no schema items.
    	this.editor = editor;
    }

    /**
     * Get the element completions for the current context.
     * @param document The document where the completion takes place.
     * @param offset The current caret offset.
     * @return The list with the available element completions.
     */
    public List<CompletionItem> getElementCompletions(SyntaxDocumentBase document, int offset){
    	return getElementCompletionsFiltered(document, offset, true, true);
    }

    /**
     * Get current context.
     * If the context is null one of the getElementCompletionsX() methods
     * was not invoked before.
     *
     * @return The current context or null.
     */
    public WhatElementsCanGoHereContext getContext() {
        return context;
    }

    
    /**
     * Get the filtered element completions for the current context.
     * @param document The document where the completion takes place.
     * @param offset The current caret offset.
     * @return The list with the available element completions.
     */
    public List<CompletionItem> getElementCompletionsFiltered(SyntaxDocumentBase document, int offset,
    		boolean includeClosingTag, boolean includeCommentsAndCdataItems){
        return computeElementCompletions(document, offset, includeClosingTag, includeCommentsAndCdataItems,
                true);
    }
    
    /**
     * Compute the element completions for the current context.
     * 
     * @param document The document where the completion takes place.
     * @param offset The current caret offset.
     * @return The list with the available element completions. 
     */
    public List<CompletionItem> computeElementCompletions(
    		SyntaxDocumentBase document,
            int offset,
            boolean includeClosingTag,
            boolean includeCommentsAndCdataItems,
            boolean linearHierarchy)
	{
		if (LOG.isDebugEnabled()) {
		  	LOG.debug("wecgh");
		}
		List<CompletionItem> ciElements = null;
		try {
			boolean isAvailable = true;
			String parentName = null;
			if(document.getLiveTreeModel() != null){
				isAvailable = isCodeInsightAvailable(document, offset);
			}
			if(LOG.isDebugEnabled()){
				LOG.debug("Is code insigth available = " + isAvailable);
			}

			if(isAvailable){

				List<CIElement> elements = null;
				XmlContextProvider contextProvider = new XmlContextProvider(offset, document, getMonitoredUrlString(), getSchemaManager(), linearHierarchy);
				// The context is stored so that getContext can return it after this call.
				context = contextProvider.createElementsCanGoHereContext(null);
				
				// At offset 0, or with no current token, the global elements are offered instead
				// of context-dependent ones.
				if(offset > 0 && contextProvider.getCurrentToken() != null){				
					parentName = contextProvider.getCurrentToken().getName();
					if (editor != null ) {
						final SchemaManager schemaManager = getSchemaManager();
						if (schemaManager != null) {
							elements = schemaManager.whatElementsCanGoHere(context);
						}
					}

				} else {
					if (editor != null && editor.getSchemaManager() != null) {
						elements = ((SchemaManager) editor.getSchemaManager()).getGlobalElements();
					}
				}

				ciElements = new ArrayList<CompletionItem>();
				if(elements != null){
					for (Iterator<?> elemsIt = elements.iterator(); elemsIt.hasNext();) {
						CIElement ciE = (CIElement) elemsIt.next();
						ciElements.add(new ElementCompletionItem(ciE,this::getMonitoredUrlString));
					}
				}
				// The closing tag omits the '<'. For example, parent "p" gives "/p>".
				if(includeClosingTag && parentName != null){
					String tipKey = "/" + parentName + ">";
					SimpleCompletionItem closingTagItem = new SimpleCompletionItem(2, tipKey, tipKey, "Closing tag", tipKey.length(), 10);
					ciElements.add(closingTagItem);
				}
				if (includeCommentsAndCdataItems) {
					addCommentAndCdataItems(ciElements);
				}
				if(LOG.isDebugEnabled()){
					LOG.debug("Return ci elems : " + ciElements.size());
				}
			}
		} catch (Throwable e) {
			LOG.error("Content completion is not available ", e);
			ciElements = null;
		}       
		return ciElements;
	}
	
	/**
	 * Adds comment and cdata items to the list of completion items. 
	 * 
	 * @param ciElements Current completion items.
	 */
	private void addCommentAndCdataItems(List<CompletionItem> ciElements) {
		String tipKey = "!--  -->";
		// The fifth argument counts into the text. 4 lands between the two spaces of "!--  -->", 8
		// falls just after "![CDATA[", and the closing tag above uses its full length.
		ciElements.add(new SimpleCompletionItem(2, tipKey, tipKey, "XML Comment", 4, 10));
				
		tipKey = "![CDATA[]]>";
		ciElements.add(new SimpleCompletionItem(2, tipKey, tipKey, "CDATA section", 8, 10)); 
	}

	private boolean isInsideTag(SyntaxDocumentBase document, int startOffset, CharSequence tagName) {
		// Only the last '<' and the last '>' in the text are compared.
		int ltIndex = CharSequenceUtil.lastIndexOf(tagName, "<");
		int gtIndex = CharSequenceUtil.lastIndexOf(tagName, ">");
		
		if (gtIndex != -1) {
			try {
				TokenAtOffset token = TokenUtils.getTokenAt(document, startOffset + gtIndex);
				if (token != null) {
					int tokenId = token.getType();
					// A '>' inside an attribute value does not close the tag
					if (tokenId == 3 ||
							tokenId == 4) {
						gtIndex = -1;
					}
				}
			} catch (BadLocationException e) {
				// Not inside value
			}
		}
		// This is true when the last '<' comes after the last '>' and is not the final character.
		// For example, "x><a b" gives lt 2, gt 1 and length 6, so it is true. Text without '<'
		// gives lt -1 and is never inside.
		return gtIndex < ltIndex && ltIndex < tagName.length() - 1;
	}
	
    /**
     * Get the prefix of the tag name from the context.
     *
     *
     * @param document The document where the completion takes place.
     * @param offset The current caret offset.
     * @return the prefix of the tag name or null in case of unexpected errors.
     */
    private CharSequence getTagNamePrefix(final SyntaxDocumentBase document,int offset){
    	CharSequence tagName = null;
    	try {
    		boolean searchForWholeTag = true;
    		int line = document.getLineOfOffset(offset);
    		int column = document.getColumnOfOffset(offset);
    		DocumentTokenOutline thisDocTokenOutline = document.getLiveTreeModel();
    		ITokenItem tokenItem = thisDocTokenOutline.findItemAt(line, column, false);
    		if (tokenItem != null) {
	    		// Outline item lines are shifted by one to match the document numbering, both here
	    		// and for getOffsetOfLineStart below.
	    		ITokenItem tag = thisDocTokenOutline.getItemBefore(tokenItem.getLine() + 1, tokenItem.getColumn());
	    		if (tag != null) {
					ITokenItem tagStart = thisDocTokenOutline.findItemAt(tag.getLine() + 1, tag.getColumn(), false);
					if (tagStart != null) {
						int tagStartOffset = document.getOffsetOfLineStart(tagStart.getLine() + 1) + tagStart.getColumn();
						int tagContentLength = offset - tagStartOffset;
						// The range spans from the tag start found in the outline up to the caret.
						tagName = getTextRange(document, tagContentLength, offset);
						searchForWholeTag = !isInsideTag(document, tagStartOffset, tagName);
					}
	    		}
    		}
    		
    		if (searchForWholeTag) {
    			// The fallback looks back only 1000 characters. If the tag starts earlier than
    			// that, no '<' is found and null is returned.
    			tagName = getTextRange(document, 1000, offset);
    			if (!isInsideTag(document, offset - tagName.length(), tagName)) {
    				return null;
    			}
    		}
    		
    		if(tagName == null){
    			return null;
    		}
    		int ltstart = CharSequenceUtil.lastIndexOf(tagName, "<");
    		
    		// Only the text after the last '<' is kept. For example, '...<a href="x' gives 'a
    		// href="x'.
    		return tagName.subSequence(ltstart + 1, tagName.length());
    	} catch (Throwable e) {
    		LOG.error("Problems with ContentCompletion! ", e);
    		tagName = null;
    	}
    	return tagName;
    }

	/**
	 * Get a list of attribute value CIValues for the current context.
	 *
	 * @param document The document where the completion takes place.
	 * @param offset The current caret offset.
	 * @param editOffset The offset at the beginning of the edit area.
	 * @param insertedString The previously inserted String.
	 * @param onlyEnums If true then we are interested just in list values.
	 * @param insertQuotesAdded Passed to the created value items.
	 * @param parentElements The parent elements.
	 * @return The list with the possible attribute values.
	 */ 
	    
    public List<CompletionItem> getAttributeValueCompletions(
    		SyntaxDocumentBase document,
    		int offset,
    		int editOffset,
    		String insertedString,
    		boolean onlyEnums,
    		boolean insertQuotesAdded,
    		final List parentElements)
    {
		List<CompletionItem> ciValues = null;	
		if (LOG.isDebugEnabled()) {
		  LOG.debug("wavcgh " + offset + " End string " + insertedString + " Only list " + onlyEnums );
		}
		try {
			if(editor == null || editor.getSchemaManager() == null){
				return null;
			}
			CharSequence tagNamePrefix = getTagNamePrefix(document, offset);
    		
    		if(tagNamePrefix == null){
    			return null;
    		}
    		
    		if (LOG.isDebugEnabled()) {
				LOG.debug("The tag content for AV inspection is: " + tagNamePrefix);
			}

    		
    		boolean isAvailable = true;
    		if(document.getLiveTreeModel() != null){
    			if(onlyEnums){
    				// In this case not the entire context is inspected
    				isAvailable = isAttributeValueContext(document, offset);
    			} else {
    				isAvailable = isCodeInsightAvailable(document, offset);
    			}
    		}
    		
    		boolean insideAttributeValue = isInsideAttributeValue(tagNamePrefix);
    		boolean endsInOpenQuote = endsInOpenQuote(tagNamePrefix);
    		
    		// Values are proposed right after an opening quote, outside any value, or inside a
    		// value when nothing has been inserted yet.
    		if(isAvailable &&
    				(endsInOpenQuote || !insideAttributeValue || "".equals(insertedString) && insideAttributeValue)){
    			
    			List<CIValue> avValues = null;
    			XmlContextProvider contextProvider = new XmlContextProvider(offset, editOffset, document, getMonitoredUrlString(), getSchemaManager());
    			WhatPossibleValuesHasAttributeContext whatPossibleValuesHasAttributeContext = contextProvider.createPossibleValuesHasAttributeContext(parentElements);
				List possibleValues = ((SchemaManager) editor.getSchemaManager()).whatPossibleValuesHasAttribute(whatPossibleValuesHasAttributeContext);
				if(possibleValues != null){
    				avValues = possibleValues;
    				if( avValues != null){
    					ciValues = toValueItems(insertedString, onlyEnums,
								avValues, insertQuotesAdded);
    				}
    			}	
    		}
    	}	catch(Throwable t){
			LOG.error("Problems with content Completion! ",t);
			ciValues = null;
    	} 
        return ciValues;
    }

	/**
     * Converts the possible values into completion items.
     * 
     * @param insertedString The previously inserted String.
     * @param onlyEnums If true then only list values are kept.
     * @param avValues The possible values.
     * @param insertQuotesAdded Passed to the created value items.
     * @return The completion items.
     */
	public static List<CompletionItem> toValueItems(String insertedString,
			boolean onlyEnums, List<? extends CIValue> avValues,
			boolean insertQuotesAdded) {
		CIValue value;
		// The result is never null. It is empty when nothing passes the filter.
		List<CompletionItem> ciValues = new Vector<CompletionItem>();
		for (Iterator avValuesIt = avValues.iterator(); avValuesIt.hasNext();) {
			value = (CIValue) avValuesIt.next();
			if(value != null ){
				// With onlyEnums, only list values are kept.
				if(!(onlyEnums && !value.isListValue())){
					// The annotation is set on the passed value object itself, and only when it
					// has none. This gives an empty entry visible text.
					if("".equals(value.getValue())){
						if(value.getAnnotation() == null){
							value.setAnnotation("Empty value");
						}
					}
					ciValues.add(new CIValueItem(value, false, insertQuotesAdded)); 
				}
			}
			
		}
		return ciValues;
	}

	/**
	 * Gets the content completion entity proposals for the current context.
	 * 
	 * @return The list with the possible entity completions.
	 */
	public List<CompletionItem> getDefaultEntityCompletions(){
		// The option value decides whether the standard XML entities are included.
		return getEntityCompletions(Options.getInstance().getBooleanProperty("code.insight.entities.v9.3"));
	}
	
	/**
	 * Gets the content completion entity proposals for the current context.
	 * 
	 * @param addDefaultsEntities Selects if the standard XML entities should be added.
	 * @return The list with the possible value completions.
	 */
	public List<CompletionItem> getEntityCompletions(boolean addDefaultsEntities){
		return 
		  super.createEntityCompletions(editor != null ? (SchemaManager) editor.getSchemaManager() : null, addDefaultsEntities);
	}
	

	/**
	 * Parses the existing attribute names from the given tag content.
	 * The first word (the tag name) is skipped.
	 */
	List parseExistingAttributeNames(final String s) {
		List pseudolocalAttributeNames = null;
		
		if(LOG.isDebugEnabled()){
			LOG.debug("Inspecting the existing attributes in:" + s);
		}

		
		if(s != null){
			// Newlines become spaces. Making ':', '-' and '_' word characters keeps names such as
			// xml:lang or data-id as one token.
			StreamTokenizer stok = new StreamTokenizer(new StringReader(s.replace('\n', ' ')));
			stok.wordChars(':', ':');
			stok.wordChars('-', '-');
			stok.wordChars('_', '_');
			int state = 1;
			try {
				// The first word is the element name and is skipped. Every later word is taken,
				// but quoted values are quote tokens rather than words, so they are not.
				while(stok.nextToken() != StreamTokenizer.TT_EOF){
					if(stok.ttype == StreamTokenizer.TT_WORD){
						if(state != 0){
							state = 0;
						} else {
							if(pseudolocalAttributeNames == null){
								pseudolocalAttributeNames = new Vector();
							}
							pseudolocalAttributeNames.add(stok.sval);
						}
					} 
				}
			} catch (IOException e) {
				if(LOG.isWarnEnabled()){
					LOG.warn(e.getMessage(), e);
				}
			}
		}
		if(LOG.isDebugEnabled()){
			LOG.debug("Returning attribute names: " + pseudolocalAttributeNames);
		}
		// This is null rather than an empty list when no attribute name was found.
		return pseudolocalAttributeNames;
	}
	
	/**
	 * Parses the attribute names from a sequence of name="value" pairs.
	 * Stops at the first token that does not fit the pattern.
	 */
	List parseAttributeNamesFromTag(String s) {
		List pseudolocalAttributeNames = null;
		if(s != null){
			// With the default StreamTokenizer syntax, text after a '/' is skipped as a comment
			// and digits are read as numbers.
			StreamTokenizer stok = new StreamTokenizer(new StringReader(s));
			stok.wordChars(':', ':');
			stok.wordChars('-', '-');
			stok.wordChars('_', '_');
			// The states are 1 (expects a name), 2 (expects '='), 3 (expects a quoted value), then
			// back to 1. For example, 'a="1" b=\'2\' c' gives [a, b, c], while 'a=1' stops at the
			// number token and gives [a]. A name is added before its '=' is seen.
			int state = 1;
			try {
				while(stok.nextToken() != StreamTokenizer.TT_EOF){
					if(LOG.isDebugEnabled()){
						LOG.debug("analyzing " + stok + " in state " + state + " " + stok.sval);
					}
					if(state == 1 && stok.ttype == StreamTokenizer.TT_WORD){
						if(LOG.isDebugEnabled()){
							LOG.debug("add attribute name " + stok.sval);
						}
						if(pseudolocalAttributeNames == null){
							pseudolocalAttributeNames = new Vector();
						}
						pseudolocalAttributeNames.add(stok.sval);
						state = 2;
						continue;
					} 
					if(state == 2 && '=' == stok.ttype){
						state = 3;
						continue;
					} 
					if(state == 3 && (stok.ttype =='"' || stok.ttype == '\'')){
						state = 1;
						continue;
					} 
					if(LOG.isDebugEnabled()){
						LOG.debug("No rule - break");
					}
					break;
				}
			} catch (IOException e) {
				if(LOG.isWarnEnabled()){
					LOG.warn(e.getMessage(), e);
				}
			}
		}
		return pseudolocalAttributeNames;
	}

	/**
	 * Extracts the needed length string from document, ending at offset.
	 * @param doc The document.
	 * @param length The length to extract.
	 * @param offset The end offset.
	 * @return The extracted text or null if the range is invalid.
	 */
	private CharSequence getTextRange(SyntaxDocumentBase doc, int length, int offset){
		final int startExtract = offset - length;	
		CharSequence segment = null;
		try {
			// The start is clamped to 0, so near the document start the range is shorter than
			// requested. This returns null on a bad location.
			segment = new SegmentRange(doc, startExtract < 0 ? 0 : startExtract, offset);
		} catch (BadLocationException e) {
			if(LOG.isWarnEnabled()){
				LOG.warn(e.getMessage(), e);
			}
		}
		return segment;
	}


    /**
	 * Get the attribute completions for the current context.
	 * 
	 * The method insures a simple implementation.
	 * 
	 * @param document The document where the completion takes place.
	 * @param offset The current caret offset.
	 * @return The list with the available attribute completions.
	 */
	public List<CompletionItem> getElementCompletionsSimple(final SyntaxDocumentBase document, int offset){
		List<CompletionItem> ciValues = null;		
		try {
			if(editor == null || editor.getSchemaManager() == null){
				return null;
			}
			CharSequence tagNamePrefix = getTagNamePrefix(document, offset);
			if(tagNamePrefix == null){
				return null;
			}
    		boolean isAvailable = true;
    		if(document.getLiveTreeModel() != null){
    			isAvailable = isCodeInsightAvailable(document, offset);
    		}
    		
			// No attribute names are offered inside a value, or after a '/' outside quotes.
			if(!isAvailable || isInsideAttributeValue(tagNamePrefix)){
				return null;
			}
			List<CIAttribute> avValues = null;
			XmlContextProvider contextProvider = new XmlContextProvider(offset, document, getMonitoredUrlString(), getSchemaManager());
			if(contextProvider.getCurrentToken() == null){
				return null;
			}
			WhatAttributesCanGoHereContext whatAttributesCanGoHereContext = contextProvider.createAttributesCanGoHereContext();
			
			avValues = ((SchemaManager) editor.getSchemaManager()).whatAttributesCanGoHere(whatAttributesCanGoHereContext);
						
			if(avValues == null){
				return null;
			}
			
			ciValues = new ArrayList<CompletionItem>();
			for (Iterator<?> avValuesIt = avValues.iterator(); avValuesIt.hasNext();) {
				CIAttribute attribute = (CIAttribute) avValuesIt.next();
				if(LOG.isDebugEnabled()){
					LOG.debug("Using the attribute: " + attribute.getName());
				}
				ciValues.add(new AttributeCompletionItem(attribute));
				
				//Check if a required xml:id attribute was found
				if(attribute.isRequired() && ("xml:id".equals(attribute.getName()) || "ID".equals(attribute.getModelDescription()))){
					if(Options.getInstance().getBooleanProperty("code.insight.insert.required.attributes")){

						// Insert a copy of the attribute
						ciValues.add(new AttributeCompletionItem(attribute, AttributeNameUtil.computeValue(whatAttributesCanGoHereContext.getParentElement().getQName())));
					}
				} 
				
				
				
			} 
		}	catch(Throwable t){
			LOG.error("Problems with ContentCompletion! ",t);
			ciValues = null;
		}
		return ciValues;
		
	}

	
	private int tokenState = 0;
	
	private boolean endsInOpenQuote(CharSequence tagNamePrefix){
		boolean endsInOpenQuote = false;
		// This call must come first, since it sets the tokenState read below. For example, 'a b="'
		// ends in state 2 and with '"', so it counts as an open quote, while 'a b="x' does not.
		if(isInsideAttributeValue(tagNamePrefix)){
			if(tokenState == 1){
				if(CharSequenceUtil.endsWith(tagNamePrefix, "'")){
					endsInOpenQuote = true;
				}
			} else if(tokenState == 2){
				if(CharSequenceUtil.endsWith(tagNamePrefix, "\"")){
					endsInOpenQuote = true;
				}
			}
		}
		return endsInOpenQuote;
	}
	
	/**
	 * Detects if the CharSequence ends inside an attribute value.
	 * 0 - initial content
	 * 1 - inside ' attribute value
	 * 2 - inside " attribute value
	 * 3 - after a '/' outside attribute values
	 * @param sequence The char sequence.
	 * @return true if at end inside attribute value false otherwise
	 */
	boolean isInsideAttributeValue(final CharSequence sequence){
		
		// The state is kept in the tokenState field, not a local, because endsInOpenQuote reads it
		// right after this call. State 3 is never left, so after a '/' outside quotes the rest is
		// ignored and the result is true. For example, 'a href="x' ends in state 2, 'a b="x" '
		// ends in state 0, and 'br/' ends in state 3.
		tokenState = 0;
		final int length = sequence.length();
		for (int i = 0; i < length; i++) {
			switch (tokenState) {
			case 0:
				switch (sequence.charAt(i)) {
				case '"' :
					tokenState = 2;
					break;
				case '\'' :
					tokenState = 1;
					break;
				case '/' :
					tokenState = 3;
					break;	
				default : // ignore 
					break;
				}    				
				break;
			case 1:
				switch (sequence.charAt(i)) {
				case '\'' :
					tokenState = 0;
					break;
				default : // ignore 
					break;
				}    				
				break;
			case 2:
				switch (sequence.charAt(i)) {
				case '"' :
					tokenState = 0;
					break;
				default: // ignore 
					break;
				}    				
				break;
			default :
				break;
			}
		}
		
		if(tokenState == 2 ||tokenState == 1 || tokenState == 3){
			return true;
		}
		return false;

	}

	/**
	 * Set the current URL.
	 */
	public void setUrl(URL url){
		this.url = url;
	}
	
	protected URL url;
	

	/**
	 * Document lines from getLineOfOffset are one-based here, while token marker lines are
	 * zero-based, hence line - 1 for the caret line and line - 2 for the line above. If the line
	 * or offset is bad, the catch below lets completion proceed.
	 */
	boolean isCodeInsightAvailable(SyntaxDocumentBase doc, int offset){
		TokenMarker tokenMarker = doc.getLiveTreeModel().getTokenMarker();
		if(!TokenMarkerFactory.isXmlTokenMarker(tokenMarker) ){
			return false;
		}
		try{
			int line = doc.getLineOfOffset(offset);
			int lineStartOffset = doc.getOffsetOfLineStart(line);
			// At a line start the caret belongs to no token of its own line, so the last token of
			// the line above is inspected. On the first line completion is always allowed.
			if(offset == lineStartOffset){
				if(line > 1){
					LineInfoTokens tokens = tokenMarker.getFirstLevelLineTokens(line - 2);
					if(tokens.getSize() > 2){
						int id = 0;
						int tokenIndx = 0;
						TokenInfo tokenInfo = new TokenInfo();
						TokenInfo nextTokenInfo = new TokenInfo();;
						tokens.getTokenInfo(tokenIndx, tokenInfo);
						tokens.getTokenInfo(tokenIndx + 1, nextTokenInfo);
						id = tokenInfo.id;
						int nextId = nextTokenInfo.id;
						// This walks to the token that is followed by id 127, which is the last
						// token the previous line reports.
						while(nextId != 127){
							tokenIndx ++;
							tokens.getTokenInfo(tokenIndx, tokenInfo);
							tokens.getTokenInfo(tokenIndx + 1, nextTokenInfo);
							id = tokenInfo.id;
							nextId = nextTokenInfo.id;
						} 
						int tokenBeginOffset = doc.getOffsetOfLineStart(line - 1) + tokenInfo.offsetInLine;
						String text = doc.getText(tokenBeginOffset, tokenInfo.length);
						// If the line above ends in a token of id 1 without "-->" or of id 11
						// without "]]>", completion is refused. If that line has two tokens or
						// fewer, the check falls through to the caret line.
						if((id == 1 && !text.endsWith("-->")) || 
								(id == 11 && !text.endsWith("]]>"))){
							return false;
						}
						return true;
					}
				} else {
					return true;

				}
			}
			LineInfoTokens tokens = tokenMarker.getFirstLevelLineTokens(line - 1);
			if(tokens.getSize() >= 2){
				int id = 0;
				int nextId = 0;
				int len = 0;
				int tokenIndx = 0;
				TokenInfo tokenInfo = new TokenInfo();
				TokenInfo nextTokenInfo = new TokenInfo();
				tokens.getTokenInfo(tokenIndx, tokenInfo);
				tokens.getTokenInfo(tokenIndx + 1, nextTokenInfo);
				id = tokenInfo.id;
				nextId = nextTokenInfo.id;
				len = tokenInfo.length;
				if(LOG.isDebugEnabled()){
					LOG.debug("First Token id = " + id + " length = " + len + " Next Id = " + nextId );
				}
				// The first length comes from the token itself, and later ones from the gap
				// between consecutive token offsets. Reaching the token followed by id 127 means
				// the caret lies past the listed tokens, and completion is allowed.
				while(offset > lineStartOffset + len){
					lineStartOffset += len;
					if(nextId == 127){
						return true;
					}
					tokenIndx ++;
					tokens.getTokenInfo(tokenIndx, tokenInfo);
					tokens.getTokenInfo(tokenIndx + 1, nextTokenInfo);
					id = tokenInfo.id;
					len = nextTokenInfo.offsetInLine - tokenInfo.offsetInLine;
					nextId = nextTokenInfo.id;
				}
				if(LOG.isDebugEnabled()){
					LOG.debug("Token id = " + id + " length = " + len + " next id = " + nextId);
				}

				//Code insights should not be available in the open XML comment of CDATA section
				if((id == 1) || (id == 2) || (id == 11) || (id == 12) || (id == 8) || (id == 16)){
					// If the token ends the line, the next id is taken from the first token of the
					// following line, so a token that goes on across the line break is seen as
					// still open.
					if(nextId == 127 && line < tokenMarker.getLineCount()){
						LineInfoTokens nextLineTokens = tokenMarker.getFirstLevelLineTokens(line);
						nextLineTokens.getTokenInfo(0, nextTokenInfo);
						nextId = nextTokenInfo.id;
					}

					
					// The caret is accepted only when it sits exactly at the token end and the
					// following token has a different id. A caret in the middle, or at the end of
					// a token that the same id continues, is refused.
					if((offset != lineStartOffset + len) || 
							(nextId != 127 && 
								((offset == lineStartOffset + len && nextId == id) )
							)){
						return false;
					}
					
				}
				

				// No content completion at the end of the document inside an unclosed comment or CDATA section
				if(offset == doc.getLength() && !doc.getText(offset - 3, 3).endsWith("-->") && !doc.getText(offset - 3, 3).endsWith("]]>")){
					if(id == 1 || id == 11){
						return false;
					}
				}
			}
		} catch (BadLocationException ble){
			if(LOG.isDebugEnabled()){
				LOG.debug(ble.getMessage(), ble);
			}
		}
		
		return true;
	}
	
	/**
	 * Is element context.
	 * @param document The document.
	 * @param offset The offset.
	 * @return True if position inside element. */
	private boolean isElementContext(SyntaxDocumentBase document, int offset) {
		return TokenUtils.isOfTokenType(document, offset, (byte) 0);
	}
	
	/**
	 * Is attribute value context. 
	 * @param document The document.
	 * @param offset The offset.
	 * @return True - attribute value context. */
	private boolean isAttributeValueContext(SyntaxDocumentBase document, int offset) {
		return TokenUtils.isOfTokenType(document, offset, (byte) 3, (byte) 4);
	}
	
    /**
     * Get a list of CIValues for the current context.
     *
     * @param parentElments The parent elements.
     * @param document The document where the completion takes place.
     * @param offset The current caret offset.
     * @param onlyEnums If true then we are interested just in list values.
     * @return The list with the possible values for the current element if any.
     */
	public List<CompletionItem> getValueCompletions(
			List parentElments,
			SyntaxDocumentBase document,
			int offset,
			boolean onlyEnums)
	{
		if (LOG.isDebugEnabled()) {
		  	LOG.debug("wevcgh");
		}
		List<CompletionItem> ciValues = null;		
		try {
			if(editor == null || editor.getSchemaManager() == null){
				return null;
			}
			boolean isAvailable = true;
			if(document.getLiveTreeModel() != null){
				if(onlyEnums){
					// In this case not the entire context is inspected
					isAvailable = isElementContext(document, offset);
				} else {
					isAvailable = isCodeInsightAvailable(document, offset);
				}
			}
			if(!isAvailable){
				return null;
			}
			List<CIValue> elemValues = null;
			WhatElementsCanGoHereContext cxCntx = new XmlContextProvider(offset, document, getMonitoredUrlString(), getSchemaManager())
				.createElementsCanGoHereContext(parentElments);
			List posibleValues = 
				((SchemaManager)editor.getSchemaManager()).whatPossibleValuesHasElement(cxCntx);
			if (posibleValues == null){
				return null;
			}
			elemValues = posibleValues;
			ciValues = new Vector<CompletionItem>();
			for (Iterator<CIValue> elemsValIt = elemValues.iterator(); elemsValIt.hasNext();) {
				CIValue elemValue = elemsValIt.next();
				if(!(onlyEnums && !elemValue.isListValue())){
					if (LOG.isDebugEnabled()) {
						LOG.debug("Using the value: " + elemValue);
					}
					// Unlike attribute values, these items are created with true as the second
					// argument.
					ciValues.add(new CIValueItem(elemValue, true, false)); 
				}
			} 
		} catch(Throwable t){
			LOG.error("Problems with content Completion! ",t);
			ciValues = null;
		}
		return ciValues;
	}

	/**
	 * Returns the monitored editor URL string. Or null if not available.
	 * 
	 * @return The monitored editor URL string. Or null if not available.
	 */
	private String getMonitoredUrlString() {
		String urlStr = null;
		// A URL given through setUrl takes precedence over the editor's monitored URL.
		if (url != null) {
			urlStr = url.toString();
		} else if (editor instanceof DocumentTypeProvider) {
			URL monitoredURL = ((DocumentTypeProvider)editor).getMonitoredURL();
			if (monitoredURL != null) {
				urlStr = monitoredURL.toString();
			}
		}
		return urlStr;
	}

	public List getElementCompletionsSimpleAll(final SyntaxDocumentBase document, int offset) {
		if (LOG.isDebugEnabled()) {
		  	LOG.debug("gce");
		}
		List<CompletionItem> ciElements = null;
		try {
			boolean isAvailable = true;
			if(document.getLiveTreeModel() != null){
				isAvailable = isCodeInsightAvailable(document, offset);
			}
			if(LOG.isDebugEnabled()){
				LOG.debug("Is code insigth available = " + isAvailable);
			}

			if(isAvailable){

				List elements = null;
				XmlContextProvider contextProvider = new XmlContextProvider(offset, document, getMonitoredUrlString(), getSchemaManager());
				// This local context shadows the field, so getContext is not updated by this
				// method.
				WhatElementsCanGoHereContext context = contextProvider.createElementsCanGoHereContext(null);
				
				if(offset > 0 && contextProvider.getCurrentToken() != null){				
					if (editor != null && editor.getSchemaManager() != null) {
						// All elements that can go here are asked for, not just the filtered set
						// used by computeElementCompletions.
						elements = ((SchemaManager) editor.getSchemaManager()).allElementsCanGoHere(context);
					}
				} else {
					if (editor != null && editor.getSchemaManager() != null) {
						elements = ((SchemaManager) editor.getSchemaManager()).getGlobalElements();
					}
				}

				ciElements = new Vector<CompletionItem>();
				if(elements != null){
					for (Iterator elemsIt = elements.iterator(); elemsIt.hasNext();) {
						final CIElement ciE = (CIElement) elemsIt.next();
						ciElements.add(new ElementCompletionItem(ciE,() -> getMonitoredUrlString()));
					}
				}
				if(LOG.isDebugEnabled()){
					LOG.debug("Return ci elems : " + ciElements.size());
				}
			}
		} catch (Throwable e) {
			LOG.error("Content completion is not available ", e);
			ciElements = null;
		}       
		return ciElements;
	}
	
}
