package ro.dalvetec.contentcompletion.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.xml.transform.sax.SAXSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.token.TokenAtOffset;
import ro.dalvetec.contentcompletion.token.TokenUtils;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.XPathBuilder;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.DocumentTokenOutline;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.OutlineSaxReader;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.xml.parser.IDValue;

/**
 * Helper for constructing the XML context used when querying schema manager.
 */
public class XmlContextProvider implements AdditionalContextProvider {
	/**
	 * The logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(XmlContextProvider.class.getName());
	/**
	 * Stack with the current element.
	 */
	private final Stack<ContextElement> elementStack;

	/**
	 * Previous siblings of element stack.
	 */
	private List<ContextElement> previousSiblingElements;

	/**
	 * Prefix namespace mapping.
	 */
	private final ProxyNamespaceMapping prefixNamespaceMapping;

	/**
	 * The current token item
	 */
	private ITokenItem currentToken;

	/**
	 * The position where the caret is.
	 */
	private final int position;

	/**
	 * A position when the request to open content completion was activated.
	 */
	private final int activationPosition;

	/**
	 * Current live tree model.
	 */
	private final DocumentTokenOutline liveTreeModel;

	/**
	 * OutlineSaxReader aimed at providing an XMlReader object for JAXP parser
	 */
	private final OutlineSaxReader xmlReader;

	/**
	 * The document where we are looking for editing in context.
	 */
	private final SyntaxDocumentBase document;

	/**
	 * The name / Id of the document being processed, if it is available.
	 */
	private final String sourceName;

	/**
	 * The value provider object.
	 */
	private final SchemaManager valueProvider;


	/**
	 * Consider next siblings in the provided Context.
	 */
	private boolean nextSiblingsEnabled;


	/**
	 * Constructor.
	 * @param position The current position.
	 * @param currentToken The current {@link ITokenItem} from the position.
	 * @param doc The document for which we wish to obtain an {@link XmlContextProvider}.
	 */
	public XmlContextProvider(int position, ITokenItem currentToken, SyntaxDocumentBase doc) {
		// The caret position is also used as the activation position. Next siblings are enabled
		// and the source name and value provider are null.
		this(position, position, doc, null, null, currentToken);
	}

	/**
	 * Constructor.
	 * @param position The position where caret is when the context is considered.
	 * @param doc The document in which we are looking for.
	 */
	public XmlContextProvider(int position, SyntaxDocumentBase doc) {
		this(position, position, doc, null, null,null);
	}

	/**
	 * Constructor.
	 * @param position the position where the user pressed the activation key or where
	 * the caret is if the caret was relocated to a new position
   * @param currentDocument The current document.
   * @param sourceName The name of the source.
   * @param valueProvider The value provider for the editing context.
   */
	public XmlContextProvider(
	    int position,
	    SyntaxDocumentBase currentDocument,
	    String sourceName,
	    SchemaManager valueProvider) {
	  // Next siblings are enabled by default.
	  this(position, currentDocument, sourceName, valueProvider, true);
	}

	/**
	 * Constructor.
	 * @param position the position where the user pressed the activation key or where
	 * the caret is if the caret was relocated to a new position
	 * @param currentDocument The current document.
	 * @param sourceName The name of the source.
	 * @param valueProvider The value provider for the editing context.
	 * @param nextSiblingsEnabled TRUE if the next siblings are considered in the context.
	 */
	public XmlContextProvider(
	    int position,
	    SyntaxDocumentBase currentDocument,
	    String sourceName,
	    SchemaManager valueProvider,
	    boolean nextSiblingsEnabled) {
	  this(position, position, currentDocument, sourceName, valueProvider, null, nextSiblingsEnabled);
	}

	/**
	 * Constructor.
	 *
	 * @param position position where the caret is when the context is considered
	 * @param activationPosition a position when the request to open content
	 *      completion was activated
	 * @param currentDocument current document
	 * @param sourceName The name of the source.
	 * @param valueProvider value provider object
	 */
	public XmlContextProvider(
	    int position,
	    int activationPosition,
	    SyntaxDocumentBase currentDocument,
	    String sourceName,
	    SchemaManager valueProvider) {
	  // Next siblings are disabled for this constructor.
	  this(position, activationPosition, currentDocument, sourceName, valueProvider, null, false);
	}

	/**
	 * Constructor.
	 * @param position The current position.
	 * @param activationPosition A position when the request to open content completion was activated.
	 * @param currentDocument current document
	 * @param sourceName The name of the source (so we'd know where the current buffer comes from).
	 * @param valueProvider The value provider for the editing context.
	 * @param currentToken The current {@link ITokenItem} from the position.
	 */
	private XmlContextProvider(
	    int position,
	    int activationPosition,
	    SyntaxDocumentBase currentDocument,
	    String sourceName,
	    SchemaManager valueProvider,
	    ITokenItem currentToken) {
	  this(position, activationPosition, currentDocument, sourceName, valueProvider, currentToken, true);
	}

	/**
	 * Constructor.
	 * @param position The current position.
	 * @param activationPosition A position when the request to open content completion was activated.
	 * @param currentDocument current document
	 * @param sourceName The name of the source (so we'd know where the current buffer comes from).
	 * @param valueProvider The value provider for the editing context.
	 * @param currentToken The current {@link ITokenItem} from the position.
	 * @param usenextSiblingsEnabled TRUE if the next siblings are considered in the context.
	 */
	private XmlContextProvider(
	    int position,
	    int activationPosition,
	    SyntaxDocumentBase currentDocument,
	    String sourceName,
	    SchemaManager valueProvider,
	    ITokenItem currentToken,
	    boolean usenextSiblingsEnabled) {
		document = currentDocument;
		this.sourceName = sourceName;
		this.valueProvider = valueProvider;
		nextSiblingsEnabled = usenextSiblingsEnabled;
		elementStack = new Stack<>();
		previousSiblingElements = new ArrayList<>();

		prefixNamespaceMapping = new ProxyNamespaceMapping();

		// Negative offsets are clamped to 0, so every later offset lookup in this class starts
		// from a non-negative position.
		this.position = Math.max(0, position);
		this.activationPosition = Math.max(0, activationPosition);
		liveTreeModel = currentDocument.getLiveTreeModel();

		xmlReader = new OutlineSaxReader(currentDocument, sourceName);
		try {
			// A caller-supplied token is used as is; otherwise it is found from the caret. If
			// BadLocationException is thrown here, currentToken stays null and the create methods
			// return an empty attribute context.
			this.currentToken = currentToken != null ? currentToken : findParentToken();
			// An ignorable token cannot anchor the element path, so its parent stands in for it.
			if (this.currentToken != null && this.currentToken.isIgnorable()) {
				this.currentToken = this.currentToken.getParent();
			}
		} catch (BadLocationException e) {
			logger.warn(e.getMessage(), e);
		}
	}

	/**
	 * Finds the parent token (the current token) or null if the position is outside the root.
	 * @return The parent token.
	 * @throws BadLocationException
	 */
	private ITokenItem findParentToken() throws BadLocationException {
		if (liveTreeModel != null && liveTreeModel.getDocument() != null) {
		  int lineOfOffset = liveTreeModel.getDocument().getLineOfOffset(position);
			if (logger.isDebugEnabled()) {
				logger.debug("Line : " + lineOfOffset);
			}
			int columnOfOffset = position - liveTreeModel.getDocument().getOffsetOfLineStart(lineOfOffset);
			ITokenItem leftToken = liveTreeModel.getItemBefore(lineOfOffset, columnOfOffset);
			// When nothing lies before the caret, the first node is the fallback. An empty outline
			// yields no current token.
			if (leftToken == null) {
				leftToken = liveTreeModel.getFirstNode();
				if(leftToken == null){
				  return null;
				}
			}
			boolean use = false;
			// Only a left token of type 5 or 6 is checked to see whether it spans the caret. For
			// any other type the item is looked up at the caret's line and column.
			if (leftToken.getType() == 6 || leftToken.getType() == 5) {
			  // The token's line is passed plus one, the same conversion used for sibling and
			  // description offsets in this class.
			  int leftTokenStartOffset = liveTreeModel.getDocument().getOffsetOfLineStart(leftToken.getLine() + 1) +
				    leftToken.getColumn();
				if (logger.isDebugEnabled()) {
					logger.debug("Left token start at " + leftTokenStartOffset);
				}
				// Example: the token starts at 100 and has length 10. A position of 105 is inside
				// it, while a position of 110 is not.
				use = leftTokenStartOffset + leftToken.getLength() > position;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Left length " + leftToken.getLength());
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Position is : " + position);
			}

			ITokenItem parentLeaf;
			if (use) {
			  // The position is inside the left token, so the parent is its matching token.
			  logger.debug("Use matching tag");
				parentLeaf = leftToken.getMatchingTokenItem();
			} else {
				parentLeaf = liveTreeModel.findItemAt(lineOfOffset, columnOfOffset, false);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("-----------------------------------\nparent = " + parentLeaf + "\n");
			}
			return parentLeaf;
		}

		return null;
	}

	/**
	 * Builds a default element stack.
	 */
	private void buildElementStack() {
		if (liveTreeModel != null) {
		  ITokenItem[] path = liveTreeModel.getPath(currentToken);
			if (path != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Path length : " + path.length);
				}
				for (int i = 0; i < path.length; i++) {
					if (logger.isDebugEnabled()) {
						logger.debug(i + " : " + path[i] + "\n");
					}
					ContextElement el = new ContextElement();
					elementStack.push(el);
					/**
					 * The QName of the current element
					 */
					String elemTagName = path[i].getName();
					if (logger.isDebugEnabled()) {
						logger.debug("Add to element stack : " + elemTagName);
					}
					el.setQName(elemTagName);
					Attribute[] attributes;
					Attribute type = null;
					try {
						attributes = AttributeUtil.getAttributes(prefixNamespaceMapping,
						    (XmlTokenItem) path[i],
						    document,
						    "HTML".equals(document.getTokenMarker().getName()));
						// Now populate the namespace for the current token
						// and maybe add a new namespace mapping.
            List<String[]> attsNS = AttributeUtil.getNamespaceDeclarations(attributes);
						for (String[] strings : attsNS) {
						  if (logger.isDebugEnabled()) {
								logger.debug("Namespace = " + strings[0] + " - " + strings[1]);
							}
							// Declarations with a null URI are not added to the running mapping.
							if (strings[1] != null) {
								prefixNamespaceMapping.addMapping(strings[0], strings[1]);
							}
						}
						el.setAttributes(attributes);
						type = AttributeUtil.findAttribute("type", "http://www.w3.org/2001/XMLSchema-instance", attributes);
					} catch (BadLocationException e1) {
						// On failure the element keeps an empty attribute array and a null xsi
						// type, and its namespace still comes from the ancestors' mappings.
						logger.error(e1.getMessage(), e1);
						el.setAttributes(new Attribute[0]);
					}
					el.setType(type == null ? null : type.getValue());
					// Each level gets its own clone of the mapping as it stands after this
					// element's declarations. Declarations deeper in the path are not added to an
					// ancestor's mapping.
					el.setPnm((ProxyNamespaceMapping)prefixNamespaceMapping.clone());
					// The element namespace is resolved after this element's own declarations are
					// added, so a prefix declared on the element itself applies to it.
					el.setNamespace(prefixNamespaceMapping.getNamespaceForPrefix(BasicXmlUtil.getProxy(elemTagName)));
					if (logger.isDebugEnabled()) {
						logger.debug("ProxyNS: " + prefixNamespaceMapping);
					}
				}
			}
		}
	}

  /**
	 * Updates the previous sibling elements of the given token, relative to the
	 * given position. To be called after {@link #buildElementStack()}.
	 *
	 * @param currentToken The token whose children are inspected.
	 * @param position The position.
	 */
	private void updatePreviousSiblingElements(ITokenItem currentToken, int position) {
		this.previousSiblingElements = getPreviousSiblingElements(currentToken, position, liveTreeModel,
				prefixNamespaceMapping);
	}

	/**
	 * Gets the previous siblings of current token item.
	 *
	 * @param currentToken The current token.
	 * @param position The current position.
	 * @param liveTreeModel The live tree model.
	 * @param prefixNamespaceMapping The prefix namespace mapping.
	 *
	 * @return The previous siblings of current token item.
	 */
	public static List<ContextElement> getPreviousSiblingElements(ITokenItem currentToken, int position,
			DocumentTokenOutline liveTreeModel, ProxyNamespaceMapping prefixNamespaceMapping) {
		return collectSiblingElements(currentToken, position, liveTreeModel, prefixNamespaceMapping, true);
	}

	/**
	 * Gets the next siblings of current token item.
	 *
	 * @param currentToken The current token.
	 * @param position The current position.
	 * @param liveTreeModel The live tree model.
	 * @param prefixNamespaceMapping The prefix namespace mapping.
	 *
	 * @return The next siblings of current token item.
	 */
	public static List<ContextElement> getNextSiblingElements(ITokenItem currentToken, int position,
			DocumentTokenOutline liveTreeModel, ProxyNamespaceMapping prefixNamespaceMapping) {
		return collectSiblingElements(currentToken, position, liveTreeModel, prefixNamespaceMapping, false);
	}

	/**
	 * Collect previous or next siblings of current token item.
	 *
	 * @param currentToken The current token.
	 * @param position The current position.
	 * @param liveTreeModel The live tree model.
	 * @param prefixNamespaceMapping The prefix namespace mapping.
	 * @param collectPrevious Collect the previous or next siblings.
	 *
	 * @return The list of siblings.
	 */
	private static List<ContextElement> collectSiblingElements(ITokenItem currentToken, int position,
			DocumentTokenOutline liveTreeModel, ProxyNamespaceMapping prefixNamespaceMapping, boolean collectPrevious) {
		List<ContextElement> siblings = new ArrayList<ContextElement>();
		if (liveTreeModel == null) {
			return siblings;
		}
		for (ITokenItem sibling : liveTreeModel.getChildren(currentToken)) {
			if (sibling.isIgnorable()) {
				continue;
			}
			try {
				int siblingOffset = liveTreeModel.getDocument().getOffsetOfLineStart(sibling.getLine() + 1) + sibling.getColumn();
				if (collectPrevious && siblingOffset < position || !collectPrevious && siblingOffset > position) {
					String elemTagName = sibling.getName();
					Attribute[] attributes;
					Attribute type;
					try {
						attributes = AttributeUtil.getAttributes(prefixNamespaceMapping, (XmlTokenItem) sibling,
								(SyntaxDocumentBase) liveTreeModel.getDocument());
						type = AttributeUtil.findAttribute("type", "http://www.w3.org/2001/XMLSchema-instance", attributes);
					} catch (BadLocationException e) {
						logger.error(e.getMessage(), e);
						attributes = new Attribute[0];
						type = null;
					}
					ContextElement ctxEl = new ContextElement();
					ctxEl.setAttributes(attributes);
					ctxEl.setType(type == null ? null : type.getValue());
					List<String[]> attsNS = AttributeUtil.getNamespaceDeclarations(attributes);
					// Each sibling gets its own clone extended with its own declarations, so a
					// sibling's xmlns attributes never leak into the shared mapping.
					ProxyNamespaceMapping thisPnmMappings = (ProxyNamespaceMapping) prefixNamespaceMapping.clone();
					for (int i = 0; i < attsNS.size(); i++) {
						thisPnmMappings.addMapping(attsNS.get(i)[0], attsNS.get(i)[1]);
					}
					ctxEl.setQName(elemTagName);
					ctxEl.setNamespace(thisPnmMappings.getNamespaceForPrefix(BasicXmlUtil
							.getProxy(elemTagName)));
					ctxEl.setPnm(thisPnmMappings);
					siblings.add(ctxEl);
				} else {
				  if(!collectPrevious) {
				    continue;
				  } else {
				    break;
				  }
				}
			} catch (BadLocationException e) {
				// A child whose offset cannot be computed is logged and left out of the list.
				logger.error(e.getMessage(), e);
			}

		}
		return siblings;
	}

	/**
	 * Creates the context used when searching for possible text or elements values.
	 */
	public WhatElementsCanGoHereContext createElementsCanGoHereContext(List list) {
		WhatElementsCanGoHereContext context = new WhatElementsCanGoHereContext();
		buildElementStack();
		// This must run after buildElementStack, because the mapping passed in must already hold
		// every ancestor's declarations.
		updatePreviousSiblingElements(currentToken, position);
		context.setPrefixNamespaceMapping(prefixNamespaceMapping);
		context.setElementStack(elementStack);
		context.setPreviousSiblingElements(previousSiblingElements);
		// Next siblings are included only when both the constructor flag and the global option are
		// true. Otherwise the context carries no next-sibling list.
		if(nextSiblingsEnabled && Options.getInstance().getBooleanProperty("code.insight.consider.next.siblings")) {
		  context.setNextSiblingElements(getNextSiblingElements(currentToken, position, liveTreeModel, prefixNamespaceMapping));
		}
		context.setXMLReader(xmlReader);
		context.setAdditionalContextInformationProvider(this);
		// The list may be null, which createContext passes.
		context.setIdValuesList(list);
		context.setPositionInDoc(position);
		context.setDoc(document);
		return context;
	}

	/**
	 * Creates the context used when searching for possible attributes.
	 */
	public WhatAttributesCanGoHereContext createAttributesCanGoHereContext() {
		WhatAttributesCanGoHereContext attributeContext = new WhatAttributesCanGoHereContext();
		if(currentToken != null) {
			// The attributes corresponds to the parent
			buildElementStack();
			updatePreviousSiblingElements(currentToken.getParent(), position);
			if(this.previousSiblingElements != null && this.previousSiblingElements.size() > 0) {
				// Remove the parent.
				this.previousSiblingElements.remove(this.previousSiblingElements.size() - 1);
			}
			// The top of the stack is the element being edited. It is popped out and becomes the
			// parent element for the attributes. This assumes the path is not empty.
			ContextElement parentElement = this.elementStack.pop();
			attributeContext.setPrefixNamespaceMapping(this.prefixNamespaceMapping);
			attributeContext.setElementStack(this.elementStack);
			attributeContext.setPreviousSiblingElements(previousSiblingElements);
			attributeContext.setParentElement(parentElement);
			attributeContext.setXMLReader(this.xmlReader);
			attributeContext.setAdditionalContextInformationProvider(this);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("-----------------------\ncontext : " + attributeContext);
		}
		return attributeContext;
	}

	/**
	 * Creates the context used when searching for possible values of an attribute or for its name.
	 */
	public WhatPossibleValuesHasAttributeContext createPossibleValuesHasAttributeContext(List<IDValue> idList) {
		WhatPossibleValuesHasAttributeContext attributeValueContext = new WhatPossibleValuesHasAttributeContext();
		if(currentToken != null) {
			// The attributes corresponds to the parent
			buildElementStack();
			updatePreviousSiblingElements(currentToken.getParent(), position);
			if(this.previousSiblingElements != null && this.previousSiblingElements.size() > 0) {
				// Remove the parent.
				this.previousSiblingElements.remove(this.previousSiblingElements.size() - 1);
			}
			ContextElement parentElement = this.elementStack.pop();
			attributeValueContext.setPrefixNamespaceMapping(this.prefixNamespaceMapping);
			attributeValueContext.setElementStack(this.elementStack);
			attributeValueContext.setPreviousSiblingElements(previousSiblingElements);
			attributeValueContext.setParentElement(parentElement);
			attributeValueContext.setXMLReader(this.xmlReader);
			attributeValueContext.setAdditionalContextInformationProvider(this);
			attributeValueContext.setIdValuesList(idList);
			try {

				boolean resolveWithLexer = true;
				// First try to get the attributes, maybe we are editing a partial current element that was not yet closed by '>' character
				int start = document.getLineOfOffset(position);
				int column = document.getColumnOfOffset(position);
				ITokenItem nodeAtPosition = liveTreeModel.findItemAt(start, column, false);
				Attribute[] attributes = AttributeUtil.getAttributes(
				    null,
				    (XmlTokenItem) nodeAtPosition,
				    document,
				    "HTML".equals(document.getTokenMarker().getName()));
				//Search the attribute
				Attribute attribute = AttributeUtil.getAttributeAtOffset(attributes, position, false, true);
				if(attribute != null){
					int valueStartOffset = attribute.getValueStartOffset();
					// The caret must be at or after the start of the value. A start offset of 0 is
					// treated as "no value position".
					if(valueStartOffset > 0 && valueStartOffset <= position) {
						resolveWithLexer = false;
						String attName = attribute.getQName();
						attributeValueContext.setAttributeName(attName.trim());
						String value = attribute.getValue();
						attributeValueContext.setAttributeValue(value);
						if(value != null) {
							// The prefix is the value text from its start up to the caret, cut at
							// the value end. Example: the value spans 50 to 56 with the caret at
							// 53, giving a 3-character prefix.
							String prefix = document.getText(valueStartOffset,
									Math.min(attribute.getValueEndOffset(), position) - valueStartOffset);
							attributeValueContext.setCurrentValuePrefix(prefix);

							// The same cut is made at the activation position, which can differ
							// from the caret if it was moved after completion was requested.
							String beforeActivation = document.getText(valueStartOffset,
									Math.min(attribute.getValueEndOffset(), activationPosition) - valueStartOffset);
							attributeValueContext.setCurrentValueBeforeActivationChar(beforeActivation);
						} else {
							// The attribute has no value, so there is no value prefix.
							attributeValueContext.setCurrentValuePrefix("");
							attributeValueContext.setCurrentValueBeforeActivationChar("");
						}
					}
				}
				if (resolveWithLexer) {
				  // try though a token
				  TokenAtOffset ta = TokenUtils.getTokenAtWithType(document, position, 7);
				  if(ta != null) {
				    if(logger.isDebugEnabled()) {
				      logger.debug("The name is " + ta.getText().trim());
				    }
				    attributeValueContext.setAttributeName(ta.getText().trim());
				    ta = TokenUtils.getTokenAt(document, position);
				    if(ta != null) {
				      String valueToken = ta.getText();
				      if(logger.isDebugEnabled()) {
				        logger.debug("Token text |" + valueToken + "|");
				      }
				      // The caret sits just after a closing quote, so it is outside the value and
				      // no prefix is set.
				      if(ta.isAtEnd() && (valueToken.endsWith("\"") || valueToken.endsWith("'"))) {
				        if(logger.isDebugEnabled()) {
				          logger.debug("At the end. ");
				        }
				      } else if((ta.getType() == 3 || ta.getType() == 4) &&
				          ta.getOffsetInToken() != -1) {
				        String prefix = "";
				        if(valueToken.length() > 0  && ta.getOffsetInToken() > 0) {
				          // Index 0 is the opening quote, so the prefix starts at 1. Example: for
				          // the token "abc" with offsetInToken 3, the prefix is ab. An offset of 0
				          // leaves the prefix empty.
				          prefix = valueToken.substring(1, ta.getOffsetInToken());
				        }
				        if(logger.isDebugEnabled()) {
				          logger.debug("Prefix from val" + prefix);
				        }
				        attributeValueContext.setCurrentValuePrefix(prefix);
				        if(valueToken.length() > 2){
				          // The first and last characters, the quotes, are stripped. A token of 2
				          // characters or fewer sets no value.
				          attributeValueContext.setAttributeValue(ta.getText().substring(1, ta.getText().length() - 1));
				        }

				        if(position != activationPosition){
				          // The activation prefix is the caret prefix extended or shortened by the
				          // distance between the two positions. Example: offsetInToken 3 with
				          // delta -1 gives substring(1, 2).
				          int delta = activationPosition - position;
				          try {
				            String beforeActivation = ta.getText().substring(1, ta.getOffsetInToken() + delta);
				            attributeValueContext.setCurrentValueBeforeActivationChar(beforeActivation);
				          } catch (IndexOutOfBoundsException e) {
				            // An out-of-range activation position falls back to the caret prefix.
				            attributeValueContext.setCurrentValueBeforeActivationChar(prefix);
				          }
				        }
				      } else if(ta.getType() == 9 && ta.isAtEnd()){
				        if(logger.isDebugEnabled()) {
				          logger.debug("Prefix from eq");
				        }
				        attributeValueContext.setCurrentValuePrefix("");
				      }
				    }
				  }
				}
			} catch (BadLocationException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return attributeValueContext;
	}

	public Context createContext() {
		return createElementsCanGoHereContext(null);
	}

	/**
	 * @return the currentToken
	 */
	public ITokenItem getCurrentToken() {
		return currentToken;
	}

	/**
	 * Apply data from the attribute.
	 *
	 * @param context The context.
	 * @param att Attribute.
	 */
	public static void fillContextFromAttribute(
			WhatPossibleValuesHasAttributeContext context,
			Attr att) {
		// Because an attribute is passed, the element stack ends at the owner's parent and the
		// previous siblings are those of the owner element.
		fillContextFromNode(context, att, false);
		context.setAttributeName(att.getNodeName());
		context.setAttributeValue(att.getValue());
		Element elem = att.getOwnerElement();
		ContextElement ce = new ContextElement();
		ce.setQName(elem.getNodeName());
		ProxyNamespaceMapping prefixNamespaceMapping = context.getPrefixNamespaceMapping();
		// This adds the owner's declarations to the context's own mapping, not to a copy.
		addNamespaceMappings(prefixNamespaceMapping, elem);
		ce.setNamespace(prefixNamespaceMapping
				.getNamespaceForPrefix(BasicXmlUtil.getProxy(elem.getNodeName())));
		ce.setType(getSchemaInstanceType(prefixNamespaceMapping, elem));
		// The parent keeps a clone, so later changes to the context mapping do not reach it.
		ce.setPnm((ProxyNamespaceMapping) prefixNamespaceMapping.clone());
		ce.setAttributes(getElementAttributes(elem, prefixNamespaceMapping));
		context.setParentElement(ce);
	}

	/**
	 * Apply data from node.
	 *
	 * @param context The context.
	 * @param node The node.
	 * @param nodeIsParent The node is the parent.
	 */
	public static void fillContextFromNode(
			Context context,
			Node node,
			boolean nodeIsParent) {
		Node startNode = node;
		if (!nodeIsParent) {
			startNode = node.getParentNode();
		}
		Node endNode = node;
		// For an attribute, the owner element is the end point and its parent is the start,
		// whatever nodeIsParent says.
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			endNode = ((Attr) node).getOwnerElement();
			startNode = endNode.getParentNode();
		}
		//Build the reversed document path.
		Stack<Node> path = new Stack<>();
		Node temp = startNode;
		// Walks up to the root collecting only elements, so the document node and other
		// non-element ancestors are skipped. The stack is built bottom-up, so popping it below
		// yields root first.
		while (temp != null) {
			if (temp.getNodeType() == Node.ELEMENT_NODE) {
				path.push(temp);
			}
			temp = temp.getParentNode();
		}
		Stack<ContextElement> stack = new Stack<>();
		ProxyNamespaceMapping pnm = new ProxyNamespaceMapping();
		// For each element of path build a context
		while (!path.isEmpty()) {
			Element elem = (Element) path.pop();
			ContextElement ce = new ContextElement();
			ce.setQName(elem.getNodeName());
			// The mapping accumulates as the path descends, and each element keeps a clone of it
			// taken at its own level.
			addNamespaceMappings(pnm, elem);
			ce.setNamespace(pnm.getNamespaceForPrefix(BasicXmlUtil.getProxy(elem.getNodeName())));
			ce.setType(getSchemaInstanceType(pnm, elem));
			ce.setPnm((ProxyNamespaceMapping) pnm.clone());
			ce.setAttributes(getElementAttributes(elem, pnm));
			stack.push(ce);
		}
		context.setElementStack(stack);
		context.setPrefixNamespaceMapping(pnm);

		Vector<ContextElement> sibboringElems = new Vector<>();
		if (!nodeIsParent) {
			Node child = startNode.getFirstChild();
			// Collects element children of startNode that come before endNode. If endNode is not a
			// child of startNode, every element child is collected.
			while (child != null && child != endNode) {
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					Element sibbElem = (Element) child;
					ProxyNamespaceMapping thisPnm = (ProxyNamespaceMapping) pnm.clone();
					addNamespaceMappings(thisPnm, (Element)child);
					ContextElement ce = new ContextElement();
					ce.setPnm(thisPnm);
					ce.setQName(sibbElem.getNodeName());
					ce.setNamespace(thisPnm.getNamespaceForPrefix(BasicXmlUtil.getProxy(sibbElem.getNodeName())));
					ce.setType(getSchemaInstanceType(thisPnm, sibbElem));
					ce.setAttributes(getElementAttributes(sibbElem, thisPnm));
					sibboringElems.add(ce);
				}
				child = child.getNextSibling();
			}
		}
		context.setPreviousSiblingElements(sibboringElems);
	}


	/**
	 * Get XML Schema type specified on an element.
	 *
	 * @param pnm Namespace mapping.
	 * @param elem An element.
	 *
	 * @return XML schema type specified. Null if none.
	 */
	protected static String getSchemaInstanceType(ProxyNamespaceMapping pnm, Element elem) {
		String xsiTypeSpecified = null;
		NamedNodeMap elemAttList = elem.getAttributes();

		for (int attIndex = 0; attIndex < elemAttList.getLength(); attIndex++) {
			Attr att = (Attr) elemAttList.item(attIndex);
			String attName = att.getNodeName();

			//We have a prefixed attribute with the local name 'type'
			if (attName.endsWith(":type")) {
				logger.debug("Looks like type.");
				// get the proxy
				String proxy = attName.substring(0, attName.length() - ":type".length());

				if (logger.isDebugEnabled()) {
					logger.debug("The proxy is:" + proxy);
				}

				if(logger.isDebugEnabled()){
					logger.debug("The namespace is:" +
							pnm.getNamespaceForAttributePrefix(proxy));
				}

				String proxyNS =
					pnm.getNamespaceForAttributePrefix(proxy);

				// If several prefixes map to the XSI namespace, the last matching attribute wins.
				if (proxyNS != null && proxyNS.equals("http://www.w3.org/2001/XMLSchema-instance")) {
					xsiTypeSpecified = att.getNodeValue();
				}
			}
		}

		return xsiTypeSpecified;
	}

	/**
	 * Computes new namespace mappings defined with the current element.
	 *
	 * @param pnm  the namespace mapping
	 * @param elem the element.
	 */
	public static void addNamespaceMappings(ProxyNamespaceMapping pnm, Element elem) {
	  if(logger.isDebugEnabled()){
	    logger.debug("Add ns to mapping for elem : " + elem);
		}
    NamedNodeMap attr = elem.getAttributes();
		for (int j = 0; j < attr.getLength(); j++) {
			Attr att = (Attr) attr.item(j);
			String attName = att.getNodeName();
			// it has a default namespace
			if(attName.equals("xmlns")) {
				logger.debug("Add to mapping");
				// An "xmlns" attribute maps the empty prefix.
				pnm.addMapping("", att.getValue());
			}
			//We have an attribute with prefix 'xmlns', a prefixed namespace declaration
			if (attName.startsWith("xmlns:")) {
				// get the proxy
				String proxy = attName.substring(6);
				logger.debug("Add to mapping");
				pnm.addMapping(proxy, att.getValue());
			}
		}
	}

	/**
	 * Get the element's attributes.
	 * @param pnm namespace mapping
	 * @param elem the element to form attributes for
	 *
	 * @return an array of attributes
	 */
	private static Attribute[] getElementAttributes(
	    Element elem,
	    ProxyNamespaceMapping pnm) {
		Attribute[] attributes;

		NamedNodeMap attributesNNM = elem.getAttributes();
		attributes = new Attribute[attributesNNM.getLength()];
		for (int i = 0; i < attributes.length; i++) {
			Attr att = (Attr) attributesNNM.item(i);
			String attName = att.getName();
			String attPrefix = BasicXmlUtil.getProxy(attName);
			// An attribute's namespace comes from the attribute-prefix lookup, which can differ
			// from element-prefix resolution.
			String attrNS =
				pnm.getNamespaceForAttributePrefix(attPrefix);
			attributes[i] =
				new Attribute(attName, att.getValue(), attrNS, attPrefix);
		}
		return attributes;
	}

	/**
	 * Sees the present context like a what element can go here context.
	 * @param context the current context.
	 * @return the context for attributes.
	 */
	public static WhatAttributesCanGoHereContext cloneAsAttributesContext(Context context) {
		Context attributeContext = (Context) context.clone();
		WhatAttributesCanGoHereContext attributesChildContext = new WhatAttributesCanGoHereContext();
		// The pop is made on the clone's stack. The top element becomes the parent of the
		// attributes.
		ContextElement parentElement = attributeContext.elementStack.pop();
		attributesChildContext.setPrefixNamespaceMapping(attributeContext.prefixNamespaceMapping);
		attributesChildContext.setElementStack(attributeContext.elementStack);
		// Previous siblings are always empty in the result.
		attributesChildContext.setPreviousSiblingElements(new ArrayList<ContextElement>(0));
		attributesChildContext.setParentElement(parentElement);
		attributesChildContext.setAdditionalContextInformationProvider(attributeContext.additionalContextInformationProvider);
		return attributesChildContext;
	}

	/**
	 * Creates values context from normal context and an attribute.
	 * @param context The initial context.
	 * @param ciAttribute The attribute.
	 * @return A new context.
	 */
  public static WhatPossibleValuesHasAttributeContext createValuesContextForAttribute(
	    WhatAttributesCanGoHereContext context,
	    CIAttribute ciAttribute) {
	  WhatPossibleValuesHasAttributeContext valuesContext = new WhatPossibleValuesHasAttributeContext();
		valuesContext.setPrefixNamespaceMapping(context.prefixNamespaceMapping);
		Stack<ContextElement> stack = new Stack<>();
		// The stack is copied into a new Stack, so pushing the parent back below does not change
		// the given context's stack.
		stack.addAll(context.elementStack);
		valuesContext.setElementStack(stack);
		// The parent is put back on top, so the stack again ends at the element that carries the
		// attribute.
		valuesContext.elementStack.add(context.parentElement);
		valuesContext.setParentElement(context.parentElement);
		valuesContext.setPreviousSiblingElements(new ArrayList<ContextElement>(0));
		valuesContext.setAttributeName(ciAttribute.getName());
		// The value and both prefixes start empty, as if completing an attribute that was just
		// inserted.
		valuesContext.setAttributeValue("");
		valuesContext.setCurrentValueBeforeActivationChar("");
		valuesContext.setCurrentValuePrefix("");
		valuesContext.setAdditionalContextInformationProvider(context.additionalContextInformationProvider);
		return valuesContext;
	}

	/**
	 * Returns the document used by CC as a {@link SAXSource}.
	 */
	@Override
	public SAXSource getSAXSource() {
		// Each call wraps the current document in a new reader.
		return new SAXSource(new InputSource(new DocumentReader(document)));
	}

	/**
	 * @see ro.dalvetec.contentcompletion.xml.AdditionalContextProvider
	 * #getSourceName()
	 */
	@Override
	public String getSourceName() {
		return sourceName;
	}

	/**
	 * @see ro.dalvetec.contentcompletion.xml.AdditionalContextProvider
	 * #getDefaultValue(ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext)
	 */
	@Override
	public String getDefaultValue(WhatPossibleValuesHasAttributeContext context){
		if(valueProvider != null) {
			return findDefaultValue(context, valueProvider);
		}
		return null;
	}

	/**
	 * Finds the default value for an attribute.
	 * @param context the attribute context.
	 * @param valueProvider the value provider.
	 * @return the default value or null.
	 */
	public static String findDefaultValue(Context context, SchemaManager valueProvider){
		if(valueProvider != null && context instanceof WhatPossibleValuesHasAttributeContext){
			WhatPossibleValuesHasAttributeContext vContext = (WhatPossibleValuesHasAttributeContext) context;
			if(vContext.getAttributeName() != null){
				Context clonedContext = (Context) context.clone();
				// Pushing the parent makes the schema lookup resolve the element that owns the
				// attribute. The clone keeps the given context unchanged.
				clonedContext.pushContextElement(vContext.getParentElement(), null);
				CIElement el = valueProvider.findElement(clonedContext);
				if(el != null) {
					List attributes = el.getAttributes();
					if(attributes != null) {
						for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
							CIAttribute attr = (CIAttribute) iterator.next();
							// Names are compared as exact strings, and the first match returns its
							// default. With no match the result is null.
							if(vContext.getAttributeName().equals(attr.getName())) {
								return attr.getDefaultValue();
							}
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public String getDescription() {
		String description = null;
		int offset = this.position;
		try {
			if (this.currentToken != null) {
				// Points one character past the start of the current token. Example: a line
				// starting at 100 with column 4 gives 105. If there is no token or the location
				// fails, the caret position is used.
				offset = this.document.getOffsetOfLineStart(this.currentToken.getLine() + 1) + this.currentToken.getColumn() + 1;
			}
		} catch (BadLocationException e) {
			logger.error(e.getMessage(), e);
		}
		try {
			description = XPathBuilder.buildXPathFromTokens(
			    this.currentToken, 
			    new XmlContextProvider(this.position, this.activationPosition, this.document, this.sourceName,
			        this.valueProvider, this.currentToken, this.nextSiblingsEnabled).createContext(), 
			    this.document,
			    offset, 
			    true,
			    2);
		} catch (BadLocationException e) {
			logger.error(e.getMessage(), e);
		}
		return description;
	}

	/**
	 * @see XPathBuilder#xpathAtOffset(ContextFactory, SyntaxDocumentBase, int, boolean, int)
	 */
	public static String getContextAt(
			SyntaxDocumentBase contentDocument,
			int pos,
			boolean stop,
			int pathDepth) throws BadLocationException {
		// A new provider is made for every offset, so each context gets its own element stack and
		// sibling lists.
		ContextFactory factory = new ContextFactory() {
			
			@Override
			public Context createContext(SyntaxDocumentBase document, int offset) {
				// This constructor leaves the source name and value provider null and keeps next
				// siblings enabled.
				return new XmlContextProvider(
				    offset, 
				    document
	      ).createContext();
			}
			
		};
		return XPathBuilder.xpathAtOffset(factory , contentDocument, pos, stop, pathDepth);
	}
}
