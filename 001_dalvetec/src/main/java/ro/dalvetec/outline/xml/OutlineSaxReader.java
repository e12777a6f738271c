package ro.dalvetec.outline.xml;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Stack;

import javax.swing.text.BadLocationException;

import org.apache.xerces.util.XMLChar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.AttributesImpl;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.TokenItemIterator;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * SAX-style reader that emits events from the outline token items of a document.
 * Events are sent to the SAX content handler, if one is set, and to the
 * optional {@link XmlContentHandler} callback.
 */
public class OutlineSaxReader implements XMLReader {
	
	/**
	 * Helper class used to manage the SAX element stack.
	 */
	private static class ElementFrame {
		/* The namespace URI */
		private String namespaceUri;
		/* The local name */
		private String localName;
		/* The qualified name as in the document */
		private String qualifiedName;
		/* The prefix mappings declared on this element frame (list of prefix and namespace pairs) */
		private List prefixMappings;
	}
	
	/** The logger */
	private static final Logger logger = LoggerFactory.getLogger(OutlineSaxReader.class.getName());
	
	/** The document to scan */
    private SyntaxDocumentBase document;
    
    /** The SAX content handler. Events should be issued to this handler */
    private ContentHandler contentHandler;
    
    /** The callback to invoke with the result of the scanning */
    private XmlContentHandler callback;
    
    /** The element stack */
    private Stack<ElementFrame> elementStack = new Stack<>();
    
	/** True if debug is enabled for the logger */
	private static final boolean debugEnabled = logger.isDebugEnabled();
	
	/** The locator */
	private TokenLocator locator;
	
	/** Includes text. */
	private final boolean includeText;
	
	/** Includes comments. */
	private final boolean includeComments;
	

	/**
	 * Create a new reader
	 *
	 * @param document the document to parse
	 */
	public OutlineSaxReader(SyntaxDocumentBase document) {
		this(document, null);
	}

	/**
	 * Create a new reader
	 *
	 * @param document the document to parse
	 * @param systemId a systemId (document uri to use in locations
	 */
	public OutlineSaxReader(SyntaxDocumentBase document, String systemId) {
		this(document, systemId, false, false);
	}
	
	/**
	 * Create a new reader
	 *
	 * @param document the document to parse
	 * @param systemId a systemId (document uri to use in locations
	 * @param includetext true to include text nodes
	 */
	public OutlineSaxReader(
			SyntaxDocumentBase document, String systemId, boolean includetext) {
		this(document, systemId, includetext, false);
	}
	
	/**
	 * Create a new reader
	 *
	 * @param document the document to parse
	 * @param systemId a systemId (document uri to use in locations
	 * @param includeText true to include text nodes
	 * @param includeComments true to include comments
	 */
	public OutlineSaxReader(SyntaxDocumentBase document,
			String systemId, boolean includeText, boolean includeComments) {
		this.document = document;
		this.includeText = includeText;
		this.includeComments = includeComments;
		// One locator instance serves the whole parse. It is handed to the content handler and the
		// callback, then updated in place before each event, so its values hold only during the
		// current event.
		this.locator = new TokenLocator();
		locator.setSystemId(systemId);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getFeature(java.lang.String)
	 */
	@Override
	public boolean getFeature(String name) throws SAXNotRecognizedException,
			SAXNotSupportedException {
		// Every feature reads as false and no name is rejected; setFeature and setProperty below
		// drop whatever they are given.
		return false;
	}

    /*
     * (non-Javadoc)
     * @see org.xml.sax.XMLReader#setFeature(java.lang.String, boolean)
     */
	@Override
	public void setFeature(String name, boolean value)
			throws SAXNotRecognizedException, SAXNotSupportedException {
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getProperty(java.lang.String)
	 */
	@Override
	public Object getProperty(String name) throws SAXNotRecognizedException,
			SAXNotSupportedException {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#setProperty(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setProperty(String name, Object value)
			throws SAXNotRecognizedException, SAXNotSupportedException {
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#setEntityResolver(org.xml.sax.EntityResolver)
	 */
	@Override
	public void setEntityResolver(EntityResolver resolver) {
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getEntityResolver()
	 */
	@Override
	public EntityResolver getEntityResolver() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#setDTDHandler(org.xml.sax.DTDHandler)
	 */
	@Override
	public void setDTDHandler(DTDHandler handler) {
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getDTDHandler()
	 */
	@Override
	public DTDHandler getDTDHandler() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#setContentHandler(org.xml.sax.ContentHandler)
	 */
	@Override
	public void setContentHandler(ContentHandler handler) {
	    this.contentHandler = handler;
	}
	
	/**
	 * Sets a callback that can be used to interpret a scanned XML document.
	 * The callback is an alternative to SAX-style content handler.
	 *
	 * @param callback
	 *            the callback to set
	 */
	public void setCallback(XmlContentHandler callback) {
	    this.callback = callback;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getContentHandler()
	 */
	@Override
	public ContentHandler getContentHandler() {
		return contentHandler;
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#setErrorHandler(org.xml.sax.ErrorHandler)
	 */
	@Override
	public void setErrorHandler(ErrorHandler handler) {
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getErrorHandler()
	 */
	@Override
	public ErrorHandler getErrorHandler() {
		return null;
	}

	/**
	 * Parse the document.
	 *
	 * @throws SAXException on a general SAX error
	 */
	public void parseDocument() throws SAXException {
		TokenItemIterator it = new TokenItemIterator(document.getLiveTreeModel(), 0);
		// Holds open items whose matching item is still ahead. An item is pushed only while its
		// element frame stays on elementStack, and each later pop is paired with one endElement
		// call.
		Stack stack = new Stack();
		ProxyNamespaceMapping namespaceMapping = new ProxyNamespaceMapping();
		boolean rootStarted = false;
		
		// SAX order: the locator is set before startDocument.
		if (contentHandler != null) {
		    contentHandler.setDocumentLocator(locator);
			contentHandler.startDocument();
		}
		
		// The callback sees the shared locator before any element event.
		if (callback != null) {
			callback.onNode(locator);
		}
		
		try {
            while (it.hasNext()) {
				final TokenItem t = (TokenItem) it.next();
				final int tt = t.getType();
				switch(tt) {
					// An item of type 1 or 2 stays open only if it has a matching item. Without
					// one it is ended at once, so each start still pops exactly one frame.
					case 1:
					case 2: {
						startElement(t, namespaceMapping);
						if (t.getMatchingTokenItem() != null) {
						  stack.push(t);
						} else {
						  endElement(t, namespaceMapping);
						}
						if (!rootStarted) {
							rootStarted = true;
						}
						break;
					}
					// Type 4 items are opened and closed in one step and never pushed.
					case 4:{
						startElement(t, namespaceMapping);
                        endElement(t, namespaceMapping);
                        if (!rootStarted) {
        					rootStarted = true;
        				}
						break;
					}
					// The open item is popped without checking that this item closes it;
					// endElement then decides from this item's own match whether end events are
					// sent.
					case 5: {
						if (!stack.isEmpty()) {
							stack.pop();
						}
						endElement(t, namespaceMapping);
						break;
					}
					// Without a matching item the token is ignored. Otherwise every item still
					// open above the match is ended first, innermost first, and then the match is
					// popped. Example: with a, b, c open, a type 6 item matching a ends c, then b,
					// then the element of a through this item. If the match is not on the stack at
					// all, the loop ends every open element.
					case 6: {
					    if (t.getMatchingTokenItem() != null) {
				            while (!stack.isEmpty() &&
				                !((TokenItem) stack.peek()).equals(t.getMatchingTokenItem())) {
                                endElement((TokenItem) stack.pop(), namespaceMapping);
                            }					        
				            if (!stack.isEmpty()) {
                                stack.pop();
				            }
                            endElement(t, namespaceMapping);
        				}
						break;
					}
					default:
						break;
                }
                
                // Text is the gap between this token and the next one, and it is sent after this
                // token's own events. Type 7 is left to emitComment, and types 1 and 9 never emit
                // text.
                if (includeText
                  && tt != 1
                  && tt != 7
                  && tt != 9) {
                  emitText(t);
                }
                
                if (includeComments && tt == 7) {
                  emitComment(t);
                }
            }
            
			// Elements still open when the tokens run out are closed innermost first, so every
			// start gets an end before endDocument.
			while (!stack.isEmpty()) {
				endElement((TokenItem) stack.pop(), namespaceMapping);
			}
	    
            if (contentHandler != null) {
    			contentHandler.endDocument();
    		}
		} catch (SAXException e) {
            // A SAXException skips endDocument; it is only logged at debug level and passed on.
            if (debugEnabled) {
                logger.debug(e.getMessage(), e);
            }
			throw e;
		}
	}
	
	/**
	 * 
	 * Emit the document text between token elements.
	 * 
	 * @param t
	 */
	private void emitText(TokenItem t) {
	    // The first item from this iterator is taken as the token after t, and the text lies
	    // between the end of t and that token's start.
	    TokenItemIterator text_it = new TokenItemIterator(document.getLiveTreeModel(), t);
        if (text_it.hasNext()) {
          try {
            final TokenItem lt = (TokenItem) text_it.next();
            // Token lines are zero-based here, hence the +1 for the document's line lookup.
            // Example: t on line 0 at column 4 with length 5 starts the text 9 characters after
            // the start of line 1.
            final int start = document.getOffsetOfLineStart(t.getLine()+1)
                + t.getColumn() + t.getLength();
            final int end = document.getOffsetOfLineStart(lt.getLine()+1)
                + lt.getColumn();
            // Adjacent or overlapping tokens give no text.
            if (start < end) {
              String text = document.getText(start, end - start);
              if (text != null && ! text.isEmpty()) {
                emitCharacters(text, start, end);
              }
            }
          } catch (NoSuchElementException|BadLocationException nse) {
            // A missing next token or a bad offset only drops this piece of text; the parse goes
            // on.
            logger.warn(nse.getMessage(), nse);
          }
        }
	}
	
	/**
	 * 
	 * Emit the document comment between token elements.
	 * 
	 * @param t
	 */
	private void emitComment(TokenItem t) {
	  // Same range rule as emitText: from the end of the comment token to the start of the next
	  // token.
	  TokenItemIterator text_it = new TokenItemIterator(document.getLiveTreeModel(), t);
	  if (text_it.hasNext()) {
	    try {
	      final TokenItem lt = (TokenItem) text_it.next();
	      final int start = document.getOffsetOfLineStart(t.getLine()+1)
	          + t.getColumn() + t.getLength();
	      final int end = document.getOffsetOfLineStart(lt.getLine()+1)
	          + lt.getColumn();
	      if (start < end) {
	        String text = document.getText(start, end - start);
	        if (text != null && ! text.isEmpty()) {
	          emitCommentText(text, start, end);
	        }
	      }
	    } catch (NoSuchElementException|BadLocationException nse) {
	      logger.warn(nse.getMessage(), nse);
	    }
	  }
	}
	
	/**
	 * Set token loacation at characters event.
	 * 
	 * @param text
	 * @param start
	 * @param end
	 */
	private void emitCharacters(String text, int start, int end) {
	  try {
	    // If a lookup fails the locator keeps whatever values were already set, and the event is
	    // still sent.
	    locator.setLine(document.getLineOfOffset(start));
	    locator.setColumn(document.getColumnOfOffset(start));
	    locator.setEndLine(document.getLineOfOffset(end));
	    locator.setEndColumn(document.getColumnOfOffset(end));
	  } catch (BadLocationException e) {
	    logger.warn(e.getMessage(), e);
	  }

	  if (contentHandler != null) {
	    try {
	      // Unlike element events, a SAXException from characters is logged and swallowed, so it
	      // never stops the parse.
	      char[] cch = text.toCharArray();
	      contentHandler.characters(cch, 0, cch.length);
	    } catch (SAXException e) {
	      // ignore
	      logger.warn(e.getMessage(), e);
	    }
	  }

	  if (callback != null) {
	    // The callback gets the document offset of the text, not a line and column.
	    callback.onTokenPosition(text, start);
	  }
	}
	
	/**
	 * Set token loacation at comment event.
	 * 
	 * @param text
	 * @param start
	 * @param end
	 */
	private void emitCommentText(String text, int start, int end) {
	  try {
	    locator.setLine(document.getLineOfOffset(start));
	    locator.setColumn(document.getColumnOfOffset(start));
	    locator.setEndLine(document.getLineOfOffset(end));
	    locator.setEndColumn(document.getColumnOfOffset(end));
	  } catch (BadLocationException e) {
	    logger.warn(e.getMessage(), e);
	  }

	  // Comments reach the content handler only if it also implements LexicalHandler. The callback
	  // gets them through the same onTokenPosition used for text.
	  if (contentHandler instanceof LexicalHandler) {
	    try {
	      char[] cch = text.toCharArray();
	      ((LexicalHandler)contentHandler).comment(cch, 0, cch.length);
	    } catch (SAXException e) {
	      // ignore
	      logger.warn(e.getMessage(), e);
	    }
	  }

	  if (callback != null) {
	    callback.onTokenPosition(text, start);
	  }
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#parse(org.xml.sax.InputSource)
	 */
	@Override
	public void parse(InputSource input)
			throws IOException, SAXException {
		// The input source is not read; the document given to the constructor is always scanned.
		parseDocument();
	}

	/**
	 * Start an element in the SAX tree.
	 *
	 * @param item the token item
     * @throws SAXException 
	 */
	private void startElement(ITokenItem item, ProxyNamespaceMapping namespaceMapping) throws SAXException {
	    // The frame is pushed before anything can fail, so each call adds exactly one frame for
	    // endElement to pop.
	    final ElementFrame frame = new ElementFrame();
	    elementStack.push(frame);
	    
        Attribute[] attrs = null;
        // If the attributes cannot be read the element still starts, with no attributes and no
        // prefix mappings.
        try {
            attrs = AttributeUtil.getAttributes(namespaceMapping,
               (XmlTokenItem) item, document);
        } catch (BadLocationException e) {
            logger.error(e.getMessage(), e);
        }

        // Prefix events and the scope update come before the name is resolved and before
        // startElement, as SAX requires. This lets an element use a prefix it declares itself.
        declarePrefixes(namespaceMapping, frame, attrs);
        
		frame.qualifiedName = item.getName();
		// An invalid name throws out of parseDocument with the frame still pushed.
		if (!XMLChar.isValidName(frame.qualifiedName)) {
			throw new SAXException("Invalid element name:" + frame.qualifiedName);
		}
		frame.localName = BasicXmlUtil.getLocalName(frame.qualifiedName);
		frame.namespaceUri = namespaceMapping.getNamespaceForPrefix(
		    BasicXmlUtil.getProxy(frame.qualifiedName));
		// An element in no namespace gets the empty string, the SAX convention.
		if (frame.namespaceUri == null) {
		    frame.namespaceUri = "";
		}

        // The locator spans the token on its one-based line. The end column is column plus length,
        // e.g. column 4 and length 6 give end column 10.
        locator.setLine(item.getLine() + 1);
        int column = item.getColumn();
        locator.setColumn(column);
        locator.setEndLine(item.getLine() + 1);
        locator.setEndColumn(column + item.getLength());
		if (contentHandler != null) {
			// Only the content handler gets converted attributes. The callback gets the raw array,
			// with namespace declarations kept and values not unescaped.
			final Attributes attributes = buildAttributes(attrs, namespaceMapping);
			if (debugEnabled) {
				logger.debug("Starting element: " + frame.namespaceUri + " LN "
						+ frame.localName + " QN " + frame.qualifiedName
						+ " A " + attributes);
			}
			
			contentHandler.startElement(
		        frame.namespaceUri,
		        frame.localName,
		        frame.qualifiedName,
		        attributes);
			
			if (debugEnabled) {
				logger.debug("Started element: " + frame.namespaceUri + " LN "
						+ frame.localName + " QN " + frame.qualifiedName
						+ " A " + attributes);
			}
		}
		
		/*Notify the callback.*/
		if (callback != null) {
		  // Reported with the one-based line of the token.
		  callback.startElement(
		      frame.namespaceUri,
		      frame.localName,
              frame.qualifiedName,
              item.getLine() + 1,
              attrs);
		}
	}

	/**
	 * End an element in the SAX tree.
	 *
	 * @param item the token item to end
     * @throws SAXException 
	 */
	private void endElement(ITokenItem item, ProxyNamespaceMapping namespaceMapping) throws SAXException {
		if (debugEnabled) {
			logger.debug("End Token for: " + item + " name " + item.getName());
		}
		/*For type 5 token items the matching token item is used.*/
		final ITokenItem matching = 
		  item.getType() == 5 ? item.getMatchingTokenItem() : item;
		// For type 5 items the end events depend on their match; any other item counts as its own
		// match. Exactly one frame is popped either way, even when no end events are sent. With no
		// frame left, the parse fails.
		if (!elementStack.isEmpty()) {
			final ElementFrame frame = elementStack.pop();
			if (debugEnabled) {
				logger.debug("Matching Token is: " + matching);
			}
			
			if(matching != null){
  			if (debugEnabled) {
  				logger.debug("Ending element: " + frame.namespaceUri + " LN "
  						+ frame.localName + " QN " + frame.qualifiedName);
  			}
  
  			// The locator points at the closing token.
  			locator.setLine(item.getLine() + 1);
  			int column = item.getColumn();
  			locator.setColumn(column);
  			locator.setEndLine(item.getLine() + 1);
  			locator.setEndColumn(column + item.getLength());
  			
  			if (contentHandler != null) {
  				contentHandler.endElement(
  		    	frame.namespaceUri,
  		    	frame.localName,
  		    	frame.qualifiedName);
  			}
  			
          /*Notify the callback.*/
          if (callback != null) {
            callback.endElement(
              frame.namespaceUri,
              frame.localName,
              frame.qualifiedName);
          }
  			
  			if (debugEnabled) {
  				logger.debug("Ended element: " + frame.namespaceUri + " LN "
  							+ frame.localName + " QN " + frame.qualifiedName);
  			}
			} 
  		// Prefix mappings end after the element's end events, per SAX order, and also when those
  		// events were skipped.
  		endPrefixMappings(namespaceMapping, item, frame);
		} else {
		    throw new SAXException("Empty elements stack");
		}
	}
	
	/**
	 * Declare the prefixes from an element frame. Note this is different than
	 * the element's end - prefix mappings are declared *before* the start of
	 * the element's start.
	 *
	 * @param namespaceMapping the current scope's namespace mapping
	 * @param parentFrame the element stack frame
	 * @param attrs the element attributes
     * @throws SAXException 
	 */
    private void declarePrefixes(ProxyNamespaceMapping namespaceMapping, ElementFrame parentFrame,
            Attribute[] attrs) throws SAXException {
        // With no attributes, prefixMappings stays null. Each entry is a two-element array holding
        // the prefix and then the namespace.
        if (attrs != null) { 
            parentFrame.prefixMappings = AttributeUtil.getNamespaceDeclarations(attrs);
            for (Iterator it = parentFrame.prefixMappings.iterator(); it.hasNext();) {
                final String[] mapping = (String[])it.next();
                final String prefix = mapping[0];
                final String namespace = mapping[1];
                
                if (debugEnabled) {
                    logger.debug("Processing mapping: " + prefix + " : " + namespace);
                }
                if (contentHandler != null) {
                    contentHandler.startPrefixMapping(prefix, namespace);
                }
                
                /*Notify the callback.*/
                if (callback != null) {
                  callback.startPrefixMapping(prefix, namespace);
                }
                
                // The mapping is added after the events and before the element's own name is
                // resolved.
                namespaceMapping.addMapping(prefix, namespace);
            }
        }
    }
	
    /**
     * Unbind the prefixes that are declared on the specified element.
     *
     * @param namespaceMapping the mapping to visit
     * @param item the element to remove the mapping for
     * @throws SAXException 
     */
    private void endPrefixMappings(ProxyNamespaceMapping namespaceMapping, ITokenItem item, ElementFrame parentFrame)
            throws SAXException {
        // Only items with a matching item unbind prefixes. Each mapping declared on the frame
        // removes the last scope entry once, which restores the scope only if elements end in the
        // reverse order of their start.
        if (item.getMatchingTokenItem() != null && parentFrame.prefixMappings != null) {
            for (Iterator it = parentFrame.prefixMappings.iterator(); it.hasNext();) {
                final String[] nsmapping = (String[])it.next();
                final String prefix = nsmapping[0];
                final String namespace = nsmapping[1];
                
                if (debugEnabled) {
                    logger.debug("Processing mapping: " + prefix + " : " + namespace);
                }
                if (contentHandler != null) {
                    contentHandler.endPrefixMapping(prefix);
                }
                
                /*Notify the callback.*/
                if (callback != null) {
                  callback.endPrefixMapping(prefix);
                }
                
                namespaceMapping.removeLastMapping();
            }
        }
    }
    
	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.XMLReader#parse(java.lang.String)
	 */
	@Override
	public void parse(String systemId) throws IOException, SAXException {
        // Reading by system id is not supported; use parse(InputSource) or parseDocument.
        throw new IllegalStateException();
	}

	/**
	 * Convert the attributes in a token item to the corresponding attributes.
	 *
	 * @param attrs the attrs
	 * @param namespaceMapping in scope

	 * @return the attr
	 */
	private Attributes buildAttributes(Attribute[] attrs,
			ProxyNamespaceMapping namespaceMapping) {
		AttributesImpl ret = new AttributesImpl();
		if (attrs != null) {
			for (int i = 0; i < attrs.length; ++i) {
				final Attribute attr = attrs[i];
				// Any name starting with xmlns is skipped, since declarations are reported as
				// prefix mappings instead.
				final String qualifiedName = attr.getQName();
				// Values are unescaped for the content handler, e.g. a&amp;b becomes a&b.
				final String value = unescapeXml(attr.getValue());
				
				// ignore namespaces
				if (!qualifiedName.startsWith("xmlns")) {
					final String localName = BasicXmlUtil.getLocalName(qualifiedName);
					// Every attribute is typed CDATA; its namespace comes from the
					// attribute-specific prefix lookup.
					ret.addAttribute(
							namespaceMapping.getNamespaceForAttributePrefix(
							    BasicXmlUtil.getProxy(qualifiedName)),
							localName, qualifiedName, "CDATA", value);
				}
			}
		}
		return ret;
	}
	
	/**
     * Replace the predefined XML character entities with the characters they stand for.
     * An '&' that does not start a known entity is dropped.
     *    
	 * @param toBeEscaped Text to be un-escaped.
	 * */
	static String unescapeXml(String toBeEscaped){
	  // Null and text without '&' are returned as they are. Example: a&lt;b&x&#60; gives a<bx#60;,
	  // since an '&' that starts no known entity is dropped.
	  String r = toBeEscaped;
	   if(r != null && r.contains("&")){
	     StringBuilder text = new StringBuilder(r.length());
	     int offset = 0;
	     int len = r.length();
	     while(offset < len){
	       final char c = r.charAt(offset);

         if('&' != c){ //$NON-NLS-1$
           text.append(c);
           offset++;
	       } else{
	         // Always advances by at least one character, so the loop ends.
	         offset += unescapeEntity(offset, r, text);
	       }
	     }
	   
       r = text.toString();  	     
	   }
	   
		return r;
	}
	
  /**
   * Unescape the xml character entities into the original characters.
   * 
   * @param offset             Offset in the text.
   * @param r                  The text.
   * @param text               The new builder text.
   * 
   * @return The offset add value.
   */
  private static int unescapeEntity(int offset, String r, final StringBuilder text) {
    /*Tries to find the character entity*/
    int offsetAdd = 1;
    /*It cans happen that the text to be shorter then the entity value*/
    final int rlenght = r.length();
    // Each bounds check keeps substring inside the text. A trailing &lt with no semicolon matches
    // nothing, so only the '&' is dropped and lt is kept.
    if(offset + 4 <= rlenght && "&lt;".equals(r.substring(offset, offset + 4))) { //$NON-NLS-1$
      text.append('<');
      offsetAdd = 4;
    } else if(offset + 4 <= rlenght && "&gt;".equals(r.substring(offset, offset + 4))) { //$NON-NLS-1$
      text.append('>');
      offsetAdd = 4;
    } else if(offset + 5 <= rlenght && "&amp;".equals(r.substring(offset, offset + 5))) { //$NON-NLS-1$
      text.append('&');
      offsetAdd = 5;
    } else if(offset + 6 <= rlenght && "&quot;".equals(r.substring(offset, offset + 6))) { //$NON-NLS-1$
      text.append('"');
      offsetAdd = 6;
    } else if(offset + 6 <= rlenght && "&apos;".equals(r.substring(offset, offset + 6))) { //$NON-NLS-1$
      text.append('\'');
      offsetAdd = 6;
    }
    // The number of characters consumed: the entity length, or 1 for a dropped '&'.
    return offsetAdd;
  }
}
