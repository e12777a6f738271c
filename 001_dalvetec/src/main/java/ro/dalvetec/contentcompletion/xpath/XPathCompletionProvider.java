package ro.dalvetec.contentcompletion.xpath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.AbstractCompletionProvider;
import ro.dalvetec.contentcompletion.CIValueItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.PrefixedItem;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.SimpleCompletionItem;
import ro.dalvetec.contentcompletion.editor.items.CompletionDescriptor;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.XmlCompletionItem;
import ro.dalvetec.contentcompletion.xml.XmlCompletionUtil;
import ro.dalvetec.contentcompletion.xsl.XSLTVersion;
import ro.dalvetec.contentcompletion.xsl.XslCompletionData;
import ro.dalvetec.contentcompletion.xsl.XslContext;
import ro.dalvetec.contentcompletion.xsl.XslNode;
import ro.dalvetec.contentcompletion.xsl.XslUtil;
import ro.dalvetec.contentcompletion.xsl.annotations.XslAnnotationRegistry;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.EditorContext;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.exml.editor.settings.DocumentSettings;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Completion provider for XPath expressions: keywords, functions, declared variables and namespace prefixes.
 */
public class XPathCompletionProvider extends AbstractCompletionProvider implements
			CompletionContributor {

	private static final Logger logger = LoggerFactory.getLogger(XPathCompletionProvider.class.getName());
	
	/**
	 * Context provider.
	 */
	private ContentContext contextProvider;
	
	/**
	 * Context XSL provider.
	 */
	private XslContext xslContext;
	
	
	/**
	 * Extra items
	 */
	private static final List<CompletionItem> keywords = new ArrayList<>(140);
	
	/**
	 * The declared items from the last computation. Used to detect changes.
	 */
	private List<XmlCompletionItem> cachedElements = null;
	
	/**
	 * Completion elements. Includes base completion items and the information
	 * collected dynamically.
	 */
	private List<XmlCompletionItem> completionItems = null;
	
	/**
	 * Elements items associated to the prefix items.
	 */
	Set<CompletionItem> prefixItems;

	/**
	 * The namespace prefix bindings. Used to detect the document changes.
	 */
	private List<NamespaceBinding> prefixBindings = null;
	
	/**
	 * Constructor.
	 */
	public XPathCompletionProvider() {
		// The keyword list is static and shared by every instance, so it is filled only by the
		// first constructor call. The empty check is not synchronized, so two instances built at
		// the same moment on different threads could both fill it. Duplicates such as "ancestor"
		// stay in the list because it is never deduplicated.
		if (keywords.isEmpty()) {
			keywords.add(new SimpleCompletionItem("ancestor"));
			keywords.add(new SimpleCompletionItem("allowing"));
			keywords.add(new SimpleCompletionItem("after"));
			keywords.add(new SimpleCompletionItem("ancestor"));
			keywords.add(new SimpleCompletionItem("ancestor-or-self"));
			keywords.add(new SimpleCompletionItem("and"));
			keywords.add(new SimpleCompletionItem("as"));
			keywords.add(new SimpleCompletionItem("ascending"));
			keywords.add(new SimpleCompletionItem("at"));
			keywords.add(new SimpleCompletionItem("base-uri"));
			keywords.add(new SimpleCompletionItem("before"));
			keywords.add(new SimpleCompletionItem("boundary-space"));
			keywords.add(new SimpleCompletionItem("by"));
			keywords.add(new SimpleCompletionItem("case"));
			keywords.add(new SimpleCompletionItem("cast"));
			keywords.add(new SimpleCompletionItem("castable"));
			keywords.add(new SimpleCompletionItem("catch"));
			keywords.add(new SimpleCompletionItem("child"));
			keywords.add(new SimpleCompletionItem("collation"));
			keywords.add(new SimpleCompletionItem("construction"));
			keywords.add(new SimpleCompletionItem("context"));
			keywords.add(new SimpleCompletionItem("copy"));
			keywords.add(new SimpleCompletionItem("copy-namespaces"));
			keywords.add(new SimpleCompletionItem("count"));
			keywords.add(new SimpleCompletionItem("declare"));
			keywords.add(new SimpleCompletionItem("define"));
			keywords.add(new SimpleCompletionItem("default"));
			keywords.add(new SimpleCompletionItem("delete"));
			keywords.add(new SimpleCompletionItem("descendant"));
			keywords.add(new SimpleCompletionItem("descendant-or-self"));
			keywords.add(new SimpleCompletionItem("descending"));
			keywords.add(new SimpleCompletionItem("div"));
			keywords.add(new SimpleCompletionItem("document"));
			keywords.add(new SimpleCompletionItem("else"));
			keywords.add(new SimpleCompletionItem("empty"));
			keywords.add(new SimpleCompletionItem("encoding"));
			keywords.add(new SimpleCompletionItem("end"));
			keywords.add(new SimpleCompletionItem("eq"));
			keywords.add(new SimpleCompletionItem("every"));
			keywords.add(new SimpleCompletionItem("except"));
			keywords.add(new SimpleCompletionItem("external"));
			keywords.add(new SimpleCompletionItem("first"));
			keywords.add(new SimpleCompletionItem("following"));
			keywords.add(new SimpleCompletionItem("following-sibling"));
			keywords.add(new SimpleCompletionItem("for"));
			keywords.add(new SimpleCompletionItem("function"));
			keywords.add(new SimpleCompletionItem("ge"));
			keywords.add(new SimpleCompletionItem("greatest"));
			keywords.add(new SimpleCompletionItem("group"));
			keywords.add(new SimpleCompletionItem("gt"));
			keywords.add(new SimpleCompletionItem("idiv"));
			keywords.add(new SimpleCompletionItem("if"));
			keywords.add(new SimpleCompletionItem("import"));
			keywords.add(new SimpleCompletionItem("in"));
			keywords.add(new SimpleCompletionItem("inherit"));
			keywords.add(new SimpleCompletionItem("insert"));
			keywords.add(new SimpleCompletionItem("instance"));
			keywords.add(new SimpleCompletionItem("intersect"));
			keywords.add(new SimpleCompletionItem("into"));
			keywords.add(new SimpleCompletionItem("is"));
			keywords.add(new SimpleCompletionItem("last"));
			keywords.add(new SimpleCompletionItem("lax"));
			keywords.add(new SimpleCompletionItem("le"));
			keywords.add(new SimpleCompletionItem("least"));
			keywords.add(new SimpleCompletionItem("let"));
			keywords.add(new SimpleCompletionItem("lt"));
			keywords.add(new SimpleCompletionItem("mod"));
			keywords.add(new SimpleCompletionItem("modify"));
			keywords.add(new SimpleCompletionItem("module"));
			keywords.add(new SimpleCompletionItem("namespace"));
			keywords.add(new SimpleCompletionItem("ne"));
			keywords.add(new SimpleCompletionItem("next"));
			keywords.add(new SimpleCompletionItem("no-inherit"));
			keywords.add(new SimpleCompletionItem("no-preserve"));
			keywords.add(new SimpleCompletionItem("nodes"));
			keywords.add(new SimpleCompletionItem("of"));
			keywords.add(new SimpleCompletionItem("only"));
			keywords.add(new SimpleCompletionItem("option"));
			keywords.add(new SimpleCompletionItem("or"));
			keywords.add(new SimpleCompletionItem("order"));
			keywords.add(new SimpleCompletionItem("ordered"));
			keywords.add(new SimpleCompletionItem("ordering"));
			keywords.add(new SimpleCompletionItem("parent"));
			keywords.add(new SimpleCompletionItem("preceding"));
			keywords.add(new SimpleCompletionItem("preceding-sibling"));
			keywords.add(new SimpleCompletionItem("preserve"));
			keywords.add(new SimpleCompletionItem("previous"));
			keywords.add(new SimpleCompletionItem("private"));
			keywords.add(new SimpleCompletionItem("rename"));
			keywords.add(new SimpleCompletionItem("replace"));
			keywords.add(new SimpleCompletionItem("return"));
			keywords.add(new SimpleCompletionItem("revalidation"));
			keywords.add(new SimpleCompletionItem("satisfies"));
			keywords.add(new SimpleCompletionItem("schema"));
			keywords.add(new SimpleCompletionItem("self"));
			keywords.add(new SimpleCompletionItem("sequential"));
			keywords.add(new SimpleCompletionItem("skip"));
			keywords.add(new SimpleCompletionItem("sliding"));
			keywords.add(new SimpleCompletionItem("some"));
			keywords.add(new SimpleCompletionItem("stable"));
			keywords.add(new SimpleCompletionItem("start"));
			keywords.add(new SimpleCompletionItem("strict"));
			keywords.add(new SimpleCompletionItem("strip"));
			keywords.add(new SimpleCompletionItem("switch"));
			keywords.add(new SimpleCompletionItem("then"));
			keywords.add(new SimpleCompletionItem("to"));
			keywords.add(new SimpleCompletionItem("treat"));
			keywords.add(new SimpleCompletionItem("try"));
			keywords.add(new SimpleCompletionItem("tumbling"));
			keywords.add(new SimpleCompletionItem("typeswitch"));
			keywords.add(new SimpleCompletionItem("union"));
			keywords.add(new SimpleCompletionItem("unordered"));
			keywords.add(new SimpleCompletionItem("updating"));
			keywords.add(new SimpleCompletionItem("validate"));
			keywords.add(new SimpleCompletionItem("value"));
			keywords.add(new SimpleCompletionItem("variable"));
			keywords.add(new SimpleCompletionItem("version"));
			keywords.add(new SimpleCompletionItem("void"));
			keywords.add(new SimpleCompletionItem("when"));
			keywords.add(new SimpleCompletionItem("where"));
			keywords.add(new SimpleCompletionItem("window"));
			keywords.add(new SimpleCompletionItem("with"));
			keywords.add(new SimpleCompletionItem("xquery"));
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param editorContext The editor context.
	 * @param validationState The validation state of the document.
	 * @param document The document.
	 * @param xslContext The XSLT context if present.
	 * @param documentSettings The document settings.
	 */
	public XPathCompletionProvider(
			EditorContext editorContext,
			ValidationState validationState,
			SyntaxDocumentBase document,
			XslContext xslContext,
			DocumentSettings documentSettings) {
		// Runs the no-argument constructor first so the shared keyword list exists before this
		// instance offers completions.
		this();
			
		this.xslContext = xslContext;
		// Every public method except the keyword setup reaches through this context, so an
		// instance built with the no-argument constructor has no context and fails in the document
		// lifecycle callbacks.
		this.contextProvider = new ContentContext(editorContext, validationState, document, documentSettings);
	}
	
	/**
	 * Get the context provider.
	 * 
	 * @return The context provider.
	 */
	public ContentContext getContextProvider() {
		return contextProvider;
	}

	@Override
	public boolean isTriggerAllowed() {
		return true;
	}

	@Override
	public CompletionResult computeCompletions(
			SyntaxDocumentBase document,
			int offset,
			int caretKeyCode) {
		CompletionResult result = null;
		// Never null; an empty string when nothing name-like precedes the caret.
		String wordPrefix = getPrefixBeforeCursor(document, offset);
		// A typed '$' or a word starting with '$' switches to variable completion. The '$' is
		// dropped from the match prefix, so "$fo" is matched as "fo".
		if (caretKeyCode == '$' || wordPrefix.startsWith("$")) {
			// We want variables
			String prefix = wordPrefix.length() > 0 ? wordPrefix.substring(1) : "";
			result = new CompletionResult(prefix, getElementCompletions(offset));
		} else {
			// Inside a function call argument, values come from the annotation registry instead of
			// the general item list.
			XslNode nc = XslUtil.getFunctionCallContext(document, offset, true);
			if (nc != null) {
				// Marks the call context as quoted when the caret follows a quote character, so
				// the registry can offer string values. A quote of the other kind that is already
				// open keeps the context in its existing quoted state.
				if (offset > 0) {
					char beforeCompletion = ' ';
					try {
						// A failed read leaves the character as a blank, so no quote state is set.
						beforeCompletion = document.getText(offset -1 , 1).charAt(0);
					} catch (BadLocationException e) {
					}
					if (beforeCompletion == '\'') {
						// Check if we are in double quoted region. 
						if (!nc.isInDoubleQuotes()) {
							// At least in a quoted region.
							nc.setInQuotes(true);
						}
						nc.setSingleQuoted(true);
					} else if (beforeCompletion == '"') {
						// Check if we are in single quoted region.
						if (!nc.isInSingleQuotes()) {
							// At least in a quoted region.
							nc.setInQuotes(true);
						}
						nc.setDoubleQuoted(true);
					}
					
				}
				String nsPrefix = BasicXmlUtil.getProxy(nc.getFunctionName());
				
				String functionName = BasicXmlUtil.getLocalName(nc.getFunctionName());
				String namespace = null;
				if (nsPrefix != null) {
					// The map is keyed by namespace URI, so finding a prefix means scanning every
					// URI's prefix list. When one prefix is bound to several URIs, the first URI
					// found in map iteration order wins.
					HashMap<String, List<String>> prefixToNS = getPrefixToNamespaceMap(true);
					// Search for the prefix in all the namespace bindings.
					for (Iterator iterator = prefixToNS.keySet().iterator(); iterator.hasNext();) {
						String namespaceURI = (String) iterator.next();
						List<String> prefixes = prefixToNS.get(namespaceURI);
						if (prefixes.contains(nsPrefix)) {
							// We found it.
							namespace = namespaceURI;
							break;
						}
					}
				}
				// An unprefixed call, or a prefix that is not bound anywhere, resolves to the
				// standard XPath function namespace.
				if (namespace == null) {
					// Assume the default function namespace.
					namespace = "http://www.w3.org/2005/xpath-functions";
				}
				nc.setNamespace(namespace);
				
				// A named argument looks up values for that argument position. Otherwise the
				// registry is queried with the whole call context.
				if (nc.getArgumentName() != null) {
					List<CIValue> proposals = XslAnnotationRegistry.getInstance().getArgumentValues(functionName, nc.getArgumentIndex(), nc.getArgumentName());
					if (proposals != null) {
						result = new CompletionResult(wordPrefix, toCompletionItems(proposals));
					}
				} else {
					List<CIValue> proposals = XslAnnotationRegistry.getInstance().getValues(functionName, nc, true);
					if (proposals != null) {
						result = new CompletionResult(wordPrefix, toCompletionItems(proposals));
					}
				}
			}
				
			// When the registry has nothing to propose, or the caret is not inside a call, this
			// falls back to the general keyword, function and variable list.
			if (result == null) {
				result = new CompletionResult(wordPrefix, getBaseCompletionItems());
			}
		}
		return result;
	}
	
	/**
	 * Convert proposals as CIValue objects to CIValueItem. 
	 * 
	 * @param proposals Proposals as CIValue objects.
	 * 
	 * @return The list of associated CIValueItem objects.
	 */
	private List<CompletionItem> toCompletionItems(List<CIValue> proposals) {
		List<CompletionItem> items = new ArrayList<>(proposals.size());
		for (CIValue ciValue : proposals) {
			items.add(new CIValueItem(ciValue, false, false));
		}
		return items;
	}
	
	/**
	 * Get the word before the cursor. <br/>
	 * <em>Note:</em> The prefix ends at the first character that cannot be part of a name.
	 * 
	 * @param document The document to check.
	 * @param offset The offset before which should be the word.
	 * 
	 * @return The word before the cursor.
	 */
	private String getPrefixBeforeCursor(SyntaxDocumentBase document, int offset) {
		String prefix = "";
		try {
			// Scans backwards from the character before the caret over name characters, including
			// ':', '$' and '-'. The stop character at the scan start is excluded from the result.
			// For "a + $var:x" with the caret at the end, the result is "$var:x".
			if (document.getLength() != 0 && offset > 0) {
				int idx = offset - 1;
				char ch = document.getText(idx, 1).charAt(0);
				
				// With the caret at offset 1, only the first character is examined, and it is the
				// whole prefix if it is a name character.
				if (idx > 0) {
					// Get the first character that cannot be part of a name.
					while (!CharacterClassifier.isSeparator(ch)
							&& (Character.isJavaIdentifierPart(ch) 
									|| ch == ':' 
									|| ch == '$'
									|| ch == '-') 
							&& idx > 0) {
						idx --;
						ch = document.getText(idx, 1).charAt(0);
					}
					
					// The scan reached the start of the document without meeting a stop character.
					// Character 0 is then part of the word, but only when it passes the Java
					// identifier test; a leading '$' or ':' fails that test and is excluded.
					if (idx == 0 && (Character.isJavaIdentifierPart(ch))) {
						// The prefix starts at the beginning of the document.
						prefix = document.getText(idx, offset);
					} else {
						// Skip the text before the prefix as it is not needed.
						prefix = document.getText(idx + 1, offset - idx - 1);
					}
				} else if (idx == 0 && Character.isJavaIdentifierPart(ch)) {
					prefix += ch;
				}
			}
		} catch (BadLocationException e) {
			 // An offset outside the document yields whatever prefix was built so far, usually
			 // empty, rather than failing.
			 if (logger.isDebugEnabled()) {
	             logger.debug(e.getMessage(), e);
	          }
		}
		return prefix;
	}


	/**
	 * Get the completions provided by elements.
	 * 
	 * @return The element or prefix completion items.
	 */
	public List<XmlCompletionItem> getCompletionElements() {
		// The full item list is rebuilt only when the namespace bindings or the declared variables
		// differ from the last call. Otherwise the previous list is returned unchanged.
		List<NamespaceBinding> prefixBindings2 = contextProvider.getNamespaceBindings(true);
		List<XmlCompletionItem> declaredItems = getDeclaredItems();

		boolean modified = false;
			
		// Check if the prefix bindings are modified in namespace definition.
		if (!Equaler.verifyListEquals(prefixBindings2, prefixBindings)
				|| !Equaler.verifyListEquals(declaredItems, cachedElements)) {
				modified = true;
		}
		// The first call always rebuilds, because both caches start as null.
		if (cachedElements == null) {
			cachedElements = new ArrayList<>();
			modified = true;
		}
		if (prefixBindings == null) {
			prefixBindings = new ArrayList<>();
			modified = true;
		}
		
		if (modified) {
			prefixBindings.clear();
			if (prefixBindings2 != null) {
				this.prefixBindings.addAll(prefixBindings2);	
			}
			// Caches are refreshed before rebuilding so the next comparison is made against the
			// state used for this build.
			cachedElements.clear();
			cachedElements.addAll(declaredItems);
			List<XmlCompletionItem> completions = collectXslItems();
			// Prefix items are derived from the same rebuilt list, so they stay in step with
			// completionItems.
			completionItems = addPrefixVariants(completions);
			prefixItems = toPrefixItems(completionItems);
			
		}
			
		return completionItems;
	}

	/**
	 * Get the map between namespace URIs and the prefixes bound to them.
	 * 
	 * @param includeAttibutes Include attributes namespace bindings.
	 * 
	 * @return The map between namespace URIs and the prefixes bound to them.
	 */
	private HashMap<String, List<String>> getPrefixToNamespaceMap(boolean includeAttibutes) {
		List<NamespaceBinding> curentBindings = contextProvider.getNamespaceBindings(includeAttibutes);
		HashMap<String, List<String> > prefixes = new HashMap<>();
		for (NamespaceBinding nsBinding : curentBindings) {
			// One URI can be bound to several prefixes. Each one becomes a separate variant in the
			// callers.
			List<String> boundPrefixes = prefixes.get(nsBinding.getNamespace());
			if (boundPrefixes == null) {
				boundPrefixes = new ArrayList<>();
				prefixes.put(nsBinding.getNamespace(), boundPrefixes);
			}
			boundPrefixes.add(nsBinding.getPrefix());
		}
		return prefixes;
	}
	
	/**
	 * Add for all completion elements the variants from the namespace prefix perspective.
	 * 
	 * @param completions The completion elements found in the document.
	 * 
	 * @return The updated list of completions.
	 */
	private List<XmlCompletionItem> addPrefixVariants(List<XmlCompletionItem> completions) {
		List<XmlCompletionItem> result = new ArrayList<>();
		
		HashMap<String, List<String>> prefixes = getPrefixToNamespaceMap(true);
		
		if (completions != null) {
			for (XmlCompletionItem element : completions) {
				String elementPrefix = element.getDescriptor().getPrefix();
				
				// For an item in a namespace bound to prefixes "a" and "b", where the item's own
				// prefix is "a", the result holds a clone with "b" followed by the original. The
				// original is always kept, even when its namespace has no binding.
				List<String> defPrefixes = prefixes.get(element.getNamespace());
				
				if (defPrefixes != null) {
					// Add it only if the prefix is different from the original
					for (String prefix : defPrefixes) {
						// Clone and do not change the original 
						if (!Equaler.verifyEquals(elementPrefix, prefix)) {
							XmlCompletionItem clone = element.clone();
							clone.setPrefix(prefix);
							result.add(clone);
						}
					}
				}
				result.add(element);
			}
		}
		
		return result;
	}
	
	/**
	 * Collect the declarations found in the current document and their prefix variant.
	 * 
	 * @param offset The current offset.
	 * 
	 * @return The declarations found in the current document and their prefix variant.
	 */
	private List<ElementDeclaration> collectElementsAt(int offset) {
		List<ElementDeclaration> result = new ArrayList<>();
		
		HashMap<String, List<String>> prefixes = getPrefixToNamespaceMap(false);
		
		List<ElementDeclaration> elements = contextProvider.getElementDeclarations(offset);
		if (elements != null) {
			for (ElementDeclaration element : elements) {
				
				boolean includeElement = true;
				// Comparing the system ID with the current document URL keeps declarations from
				// other documents whatever the caret position. Both ends of the range are
				// inclusive, so a caret just after the declaration still excludes it. This stops a
				// variable from being proposed inside its own declaration.
				if (Equaler.verifyEquals(element.getSystemID(), contextProvider.getDocumentUrl().toExternalForm())) {
					// Declarations of the current document are skipped when the offset is inside them.
					int effectiveOffset = element.getEffectiveOffset();
					includeElement = !(effectiveOffset <= offset
							&& offset <= effectiveOffset + element.getEffectiveLength());
				}
				
				if (includeElement) {
					String prefix = element.getQName().prefix;
					String namespace = element.getNamespace();
	
					// Uses the bindings without attribute-declared ones, unlike the other item
					// lists.
					if (namespace != null) {
						List<String> defPrefixes = prefixes.get(namespace);
						if (defPrefixes != null) {
							for (String defPrefix : defPrefixes) {
								// Clone and do not change the original element 
								if (!Equaler.verifyEquals(prefix, defPrefix)) {
									ElementDeclaration clone = element.clone();
									clone.setPrefix(defPrefix);
									result.add(clone);
								}
							}
						}
					}
					
					result.add(element);
				}
			}
		}
		
		return result;
	}

	/**
	 * Collect the XPath and XSLT completion items, together with the declared ones.
	 * 
	 * @return Items to be used in the completion popup.
	 */
	private List<XmlCompletionItem> collectXslItems() {
		List<XmlCompletionItem> items = new ArrayList<>();
		items.addAll(XslCompletionData.getAxisItems());
		items.addAll(XslCompletionData.getNodeTypeItems());

		boolean is40Forced = false;
		if (contextProvider != null) {
			// XPath 4.0 functions, types and operators are added only when the context reports
			// version "4.0" exactly.
			is40Forced = "4.0".equals(contextProvider.getXPathVersion());
		}
		List<XmlCompletionItem> functions = XslCompletionData.getFunctionItems();
		if (is40Forced) {
			// Adds to the list returned by getFunctionItems. The namespace is then set on each
			// function item, so any shared items are changed for other callers too.
			functions.addAll(XslCompletionData.getXPath40FunctionItems());
		}
		for (XmlCompletionItem functionItem : functions) {
			functionItem.setNamespace("http://www.w3.org/2005/xpath-functions");
		}
		
		
		items.addAll(functions);
		
		items.addAll(XslCompletionData.getOperatorItems());
		items.addAll(XslCompletionData.getTypeItems());
		items.addAll(XslCompletionData.getKeywordItems());

		if (is40Forced) {
			items.addAll(XslCompletionData.getXPath40TypeItems());
			items.addAll(XslCompletionData.getXPath40OperatorItems());
		}
		
		
		items.addAll(getDeclaredItems());
		
		// The items pass through the XSLT context as CIValue. It must hand back only
		// XmlCompletionItem instances, or the cast back fails.
		List<CIValue> allItems = items.stream().map(item -> (CIValue) item).collect(Collectors.toList());
		if (xslContext != null) {
			xslContext.addValues(allItems);
		}
		items = allItems.stream().map(item -> (XmlCompletionItem)item).collect(Collectors.toList());

		return items;
	}

	@Override
	protected List<CompletionItem> getBaseCompletionItems() {
		// Copied so that callers never change the shared static keyword list.
		List<CompletionItem> items = new ArrayList<>(keywords);
		List<XmlCompletionItem> elements = getCompletionElements();
		if (elements != null && !elements.isEmpty()) {
			items.addAll(XmlCompletionUtil.createCompletionItems("", true, elements, false));
		}

		// Prefix items come from the last rebuild in getCompletionElements, which runs just above.
		if (prefixItems != null && !prefixItems.isEmpty()) {
			items.addAll(prefixItems);
		}
		return items;
	}

	/**
	 * Get items that are defined by the content context (like variables and parameters).
	 * 
	 * @return The declared items.
	 */
	private List<XmlCompletionItem> getDeclaredItems() {
		List<XmlCompletionItem> itemsl = new ArrayList<>();

		if (contextProvider != null) {
			List<ElementWrapper> declVariables = contextProvider.getDeclaredVariables();
			if (declVariables != null) {
				for (ElementWrapper elementWrapper : declVariables) {
					itemsl.add(elementWrapper.getCompletionItem());
				}
			}
			
			// Get also variable related items that are provided by the context provider.
			List<XmlCompletionItem> declaredVariables = contextProvider.getVariableItems();
			if (declaredVariables != null) {
				itemsl.addAll(declaredVariables);
			}
		} 
		return itemsl;
	}
	
	/**
	 * Convert element declarations to completions.
	 * 
	 * @param declarations The declarations to be used.
	 * 
	 * @return The associated completions.
	 */
	private List<CompletionItem> toElementItems(List<ElementDeclaration> declarations) {
		List<CompletionItem> items = new ArrayList<>();
		
		for (Iterator iterator = declarations.iterator(); iterator.hasNext();) {
			ElementDeclaration elementDeclaration = (ElementDeclaration) iterator.next();

			String description = elementDeclaration.getQName().toString();
			// A default sequence type is left out of the info text, so only explicit types show as
			// "$x as xs:string".
			if (elementDeclaration.getSequenceType() != null && !elementDeclaration.getSequenceType().isDefault()) {
				description += (" as " + elementDeclaration.getSequenceType().toString());
			}
			
			items.add(new SimpleCompletionItem(2,
					elementDeclaration.getQName().toString(),	// content
					elementDeclaration.getQName().toString(),	// description
					description,	// info
					elementDeclaration.getQName().toString().length(),
					elementDeclaration.isGlobal() ? 12 : 17,
					0));
		}
		return items;
	}

	/**
	 * Convert completion items that are qualified with prefix, like elements and attributes. 
	 * 
	 * @param qualifiedItems Items.
	 * 
	 * @return The associated proposals.
	 */
	private Set<CompletionItem> toPrefixItems(List<? extends PrefixedItem> qualifiedItems) {
		Set<CompletionItem> items = new LinkedHashSet<>();
		if (qualifiedItems != null) {
			List<NamespaceBinding> nsBindings = contextProvider.getNamespaceDeclarations();
			for (PrefixedItem qualifiedItem : qualifiedItems) {
				String prefix = qualifiedItem.getPrefix();
				String namespace = qualifiedItem.getNamespace();
				if (prefix != null && namespace != null) {
					String prefixInfo = findPrefixDescription(prefix, nsBindings);
					items.add(createPrefixItem(prefix, prefixInfo));
				}
			}
		}
		return items;
	}
	
	/**
	 * Find the description of the prefix in the list of namespace binding. 
	 * 
	 * @param prefix The prefix.
	 * @param bindings Namespace bindings that should be used.
	 * 
	 * @return The description of the prefix or {@code null}.
	 */
	private String findPrefixDescription(String prefix, List<NamespaceBinding> bindings) {
		if (bindings != null) {
			for (NamespaceBinding namespaceDescriptor : bindings) {
				if (prefix.equals(namespaceDescriptor.getPrefix())) {
					return namespaceDescriptor.getDescription();
				}
			}
		}
		return null;
	}
	
	/**
	 * Create prefix item.
	 * 
	 * @param prefix The prefix.
	 * @param description The description.
	 * 
	 * @return The created item.
	 */
	private CompletionItem createPrefixItem(String prefix, String description) {
		return new SimpleCompletionItem(
				2,
				prefix,	// content
				prefix + ":",	// description
				description == null? "" : description,	// info
				prefix.length() + 1,
				10,
				1);
	}
	
	/**
	 * Get element completions.
	 * 
	 * @param offset Caret offset.
	 * 
	 * @return List of completion items.
	 */
	private List<CompletionItem> getElementCompletions(int offset) {
		
		List<ElementDeclaration> elementDecls = collectElementsAt(offset);		
		// collectElementsAt never returns null, so this branch does not run.
		if (elementDecls == null) {
			return null;
		}

		List<CompletionItem> items = new ArrayList<>();
		items.addAll(toElementItems(elementDecls));
		items.addAll(toPrefixItems(elementDecls));
		return items;
	}

	@Override
	public CompletionDescriptor[] getEditorCompletions(
			String schemaFileName,
			Document document,
			int offset) {
		CompletionDescriptor[] completions = XslCompletionData.getFunctionDescriptors(
				schemaFileName,
				XSLTVersion.XSLT_VERSION_2_0,
				false);
		
		
		List<CompletionDescriptor> resultCompletions = new ArrayList<>();
		// Uses the declared items cached by the last rebuild. Those are computed directly only
		// before the first completion request.
		List<XmlCompletionItem> items = cachedElements;
		if (items == null) {
			items = getDeclaredItems();
		}
		for (XmlCompletionItem item : items) {
			if (schemaFileName.equals(item.getSchemaFileName())) {
				resultCompletions.add(item.getDescriptor());
			}
		}
		
		if (completions != null) {
			resultCompletions.addAll(Arrays.asList(completions));
		}
		CompletionDescriptor[] result = null;
		// Returns null instead of an empty array when nothing matches.
		if (!resultCompletions.isEmpty()) {
			result = resultCompletions.toArray(new CompletionDescriptor[0]);
		}
		return result;
	}

	@Override
	public boolean isStartTrigger(char ch) {
		// A ':' opens both general completion and namespace-qualified completion; '$' opens
		// variable completion.
		if (ch == ':') {
			return true;
		}

		if (ch == '$') {
			return true;
		}

		return false;
	}

	@Override
	public boolean isNamespaceTrigger(char ch) {
		if (ch == ':') {
			return true;
		}
		return false;
	}

	@Override
	public void onDocumentOpen() {
		contextProvider.onDocumentOpen();
	}

	@Override
	public void onDocumentClose() {
		contextProvider.onDocumentClose();
	}

	@Override
	public void onDocumentChange() {
		contextProvider.onDocumentChange();
	}

	@Override
	public void onDocumentSave() {
		contextProvider.onDocumentSave();
	}
}
