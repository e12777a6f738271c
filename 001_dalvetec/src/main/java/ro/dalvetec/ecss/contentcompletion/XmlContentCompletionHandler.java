package ro.dalvetec.ecss.contentcompletion;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.special.SpecialSchemaManager;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.DelegatingSchemaManager;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.ContentCompletionProvider;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;
import ro.dalvetec.ecss.contentcompletion.ccitems.ElementCompletionItem;
import ro.dalvetec.ecss.contentcompletion.ccitems.PrefixCCItem;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.ContextProviderPO;
import ro.dalvetec.ecss.persistance.ContextRemoveItemPO;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamValueExpander;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.UniqueIdGenerator;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.parser.IDValue;

/**
 * XML Content completion handler.
 */
public class XmlContentCompletionHandler extends ContentCompletionManager implements ContentCompletionProvider {

  /**
   * Logger object.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XmlContentCompletionHandler.class.getName());

  /**
   * Handler for content completion.
   */
  private ContentCompletionHandler editor;

  /**
   * Class that returns the list of available elements.
   */
  private ContextCompletionSource completionSource;

  /**
   * ID values list.
   */
  private List<IDValue> idValues;

  /**
   * Maximum guess depth.
   */
  private static final int MAX_GUESS_DEPTH = 30;

  /** Default mode for computing the next-sibling elements. */
  public static final int NEXT_SIBLING_DEFAULT = 0;
  /** Clear the next-sibling elements. */
  public static final int NEXT_SIBLING_CLEAR = 1;
  /** Skip the first next-sibling element. */
  public static final int NEXT_SIBLING_SKIP_FIRST = 2;

  /**
   * Constructor.
   *
   * @param editor Content completion handler object.
   */
  public XmlContentCompletionHandler(ContentCompletionHandler editor) {
    this.editor = editor;
    // A null editor leaves completionSource null. Every method that uses getCompletionSource then
    // returns an empty list or null.
    if(this.editor != null) {
      completionSource = new ContextCompletionSource(this.editor);
    }
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  /**
   * Collects the content completion items using the default next-sibling computation.
   */
  public List<CompletionItem> getCompletionItems(final AuthorElement parentElement, final AuthorElement siblingElement,
      final boolean insertInsideCaretNode, final boolean addValue) {
    return collectCompletionItems(parentElement, siblingElement, insertInsideCaretNode, addValue, NEXT_SIBLING_DEFAULT);
  }
  
  /**
   * Collects the content completion items for the given element nodes.
   * 
   * @param parentNode The parent node.
   * @param siblingNode The sibling node.
   * @param insertInsideCaretNode True if the new element is inserted inside the
   *          caretNode. False if is inserted before the specified element
   *          child.
   * @param acceptsPCDATA If true will return completion items for element values.
   * @param forceCalculateNextSiblingElements How the next siblings are calculated: 
   * "NEXT_SIBLING_CLEAR" clears them, "NEXT_SIBLING_SKIP_FIRST" drops the first one, 
   * otherwise they are kept as computed.
   * @return Content completion items.
   */
  public List<CompletionItem> collectCompletionItems(final AuthorElement parentNode,
      final AuthorElement siblingNode,
      final boolean insertInsideCaretNode,
      final boolean acceptsPCDATA,
      final int forceCalculateNextSiblingElements) {
    if(LOG.isDebugEnabled()) {
      LOG.debug("++= GET CC ITEMS PARENT " + parentNode);
      LOG.debug("++= GET CC ITEMS SIBLING " + siblingNode);
      LOG.debug("++= GET CC ITEMS INSERT AFTER " + insertInsideCaretNode);
      LOG.debug("++= NEXT SIBL COMPUTATION " + forceCalculateNextSiblingElements);
    }
    List<CompletionItem> ret = new ArrayList<CompletionItem>(0);
    SchemaManager smanager = getCompletionSource();
    if (smanager != null) {
      if(LOG.isDebugEnabled()) {
        LOG.debug("++= SM " + smanager);
      }
      List<CIElement> acceptedElems = null;
      {
        List<CIValue> values = null;
        WhatElementsCanGoHereContext context = null;
        if (parentNode != null) {
          // Without a sibling, the context is built from the parent and the insertion is inside
          // it. With a sibling, the context is built from the sibling and the false flag is
          // passed.
          if (siblingNode == null) {
            context = new WhatElementsContextFactory(parentNode.getOwnerDocument(), smanager).createContext(idValues, parentNode, true, insertInsideCaretNode);
          } else {
            context = new WhatElementsContextFactory(parentNode.getOwnerDocument(), smanager).createContext(idValues, siblingNode, false, insertInsideCaretNode);
          }
          if (forceCalculateNextSiblingElements == NEXT_SIBLING_SKIP_FIRST) {
            List<ContextElement> nextSiblingElements = context.getNextSiblingElements();
            if (nextSiblingElements != null && !nextSiblingElements.isEmpty()) {
              // The list is copied before the first element is removed, so the context's original
              // list is not modified. An empty or null list is left as is.
              List<ContextElement> nextSiblings = new ArrayList<ContextElement>(nextSiblingElements);
              nextSiblings.remove(0);
              context.setNextSiblingElements(nextSiblings);
            }
          } else if (forceCalculateNextSiblingElements == NEXT_SIBLING_CLEAR) {
            context.setNextSiblingElements(null);
          }
          acceptedElems = smanager.getAllowedElements(context);
          if(LOG.isDebugEnabled()) {
            LOG.debug("++= LOCAL " + acceptedElems);
          }
          if (acceptsPCDATA) {
            values = smanager.getAllowedValues(context);
          }
        } else {
          // With no parent, every global element is offered. No values are collected, and the
          // context stays null, so toCompletionItem decides namespaces from isDeclareXmlns alone.
          acceptedElems = smanager.getAllGlobalElements();
          if(LOG.isDebugEnabled()) {
            LOG.debug("++= GLOBAL " + acceptedElems);
          }
        }

        // Values are added to the result before elements, so they come first in the list. Null
        // values are skipped.
        if (acceptsPCDATA && values != null) {
          int count = values.size();
          for (int i = 0; i < count; i++) {
            CIValue value = values.get(i);
            if (value != null) {
              ret.add(new PrefixCCItem(value.getValue(), value.getAnnotation()));
            }
          }
        } else {
          if(LOG.isDebugEnabled()) {
            LOG.debug("No element values.");
          }
        }
        if(acceptedElems != null) {
          int len = acceptedElems.size();
          for(int i = 0; i < len; i++) {
            CIElement elem = acceptedElems.get(i);
            ElementCompletionItem item = toCompletionItem(elem, context);
            ret.add(item);
          }
        } else {
          if(LOG.isDebugEnabled()) {
            LOG.debug("No elements.");
          }
        }
      }
    }
    return ret;
  }

  /**
   * Converts a CIElement to completion item appropriate to current context
   * @param elem
   * @param context current context
   * @return converted completion item
   */
  private ElementCompletionItem toCompletionItem(CIElement elem, Context context) {
    ContextElement parentElement = null;
    if (context != null) {
      // The top of the element stack is the parent for the new element. An empty stack or a null
      // context means no parent.
      parentElement = context.getElementStack().isEmpty() ? null : context.getElementStack().peek();
    }
    // The item declares a namespace only if the element asks for it and either there is no parent
    // or the parent's namespace differs. A child in the same namespace inherits it.
    boolean shouldDeclareNS = elem.isDeclareXmlns()
        && (parentElement == null
            || (!Equaler.verifyNamespaceEquals(parentElement.getNamespace(), elem.getNamespace())));
    shouldDeclareNS = resolveDeclareXmlns(elem, shouldDeclareNS);
    return new ElementCompletionItem(elem, shouldDeclareNS);
  }

  /**
   * Adds an "xmlns" attribute with the given namespace when the element is in that namespace.
   * 
   * @param elem The element.
   * @param namespace The namespace.
   */
  private static void addNamespaceDeclaration(CIElement elem, String namespace) {
    // The comparison is against the given namespace, so an element with a null namespace never
    // matches. This changes the shared CIElement's attribute list, creating the list if it is
    // null.
    if (namespace.equals(elem.getNamespace())) {
      List<CIAttribute> attributes = elem.getAttributes();
      if (attributes == null) {
        attributes = new ArrayList<CIAttribute>(1);
        elem.setAttributes(attributes);
      }
      attributes.add(new CIAttribute("xmlns", false, false, namespace, null));
    }
  }

  /**
   * Add the namespace declaration for the SVG and MathML namespaces. 
   * @param elem
   * @param shouldDeclareNS
   * @return true if the namespace should still be declared.
   */
  private boolean resolveDeclareXmlns(CIElement elem, boolean shouldDeclareNS) {
    // Under the special schema manager, the MathML or SVG namespace is carried as an explicit
    // xmlns attribute on the element. The item-level declaration is turned off so it is not added
    // a second time.
    if(isSpecialSchemaSelected()) {
      addNamespaceDeclaration(elem, "http://www.w3.org/1998/Math/MathML");
      addNamespaceDeclaration(elem, "http://www.w3.org/2000/svg");

      //declare the namespace as an attribute.
      shouldDeclareNS = false;
    }
    return shouldDeclareNS;
  }

  /**
   * Checks whether the current schema manager, or the one it wraps, is a special schema manager.
   * 
   * @return true if the special schema manager is in use.
   */
  private boolean isSpecialSchemaSelected() {
    SchemaManager smanager = getCompletionSource();
    // Only one level of delegating wrapping is unwrapped before the type check.
    if(smanager instanceof DelegatingSchemaManager) {
      smanager = ((DelegatingSchemaManager)smanager).getDelegate();
    }
    return smanager instanceof SpecialSchemaManager;
  }

  /**
   * Returns the annotation of the given element, or null.
   */
  public String getElementAnnotation(AuthorElement el) {
    CIElement elem = getElementInfo(el);
    return elem == null ? null : elem.getAnnotation();
  }

  /**
   * Returns the content type of the given element, or -1.
   */
  public int getElementContentType(AuthorElement el) {
    CIElement elem = getElementInfo(el);
    return elem == null ? -1 : elem.getContentType();
  }

  /**
   * Returns the schema information for the given element, or null.
   */
  public CIElement getElementInfo(AuthorElement el) {
    // Returns null when the element is null or no completion source exists.
    CIElement elem = null;
    if (el != null) {
      SchemaManager smanager = getCompletionSource();
      WhatElementsContextFactory factory = null;
      Context context;
      if (smanager != null) {
        factory = new WhatElementsContextFactory(el.getOwnerDocument(), smanager);
        context = factory.createContext(idValues, el, true, true);
        elem = smanager.getElementDeclaration(context);
      }
    }
    return elem;
  }

  /**
   * Create an element as a root without parent.
   * @param recurse Create descendants.
   * @return AuthorDocumentFragment
   */
  public static AuthorDocumentFragment createElementFragment(CIElement elem,
      AuthorElement[] element, boolean forceValidity, boolean recurse, SystemIdProvider systemIDProvider)
          throws BadLocationException {
    ContentBuffer contentBuffer = new ContentBuffer();
    // The root has no parent, starts at offset 0 in a fresh buffer, and begins at recursion depth
    // 0.
    AuthorElement root = createElement(null, contentBuffer, 0, elem, element, forceValidity, recurse, systemIDProvider, 0);
    List<AuthorNode> tmp = new ArrayList<AuthorNode>(1);
    tmp.add(root);
    return new AuthorDocumentFragment(contentBuffer, tmp, 0, 0);
  }

  /**
   * Create an element and its descendants.
   * @param parent The parent element.
   * @param content The content to alter.
   * @param startOffset The start offset (in content) at which to insert the
   *          element.
   * @param elem The element
   * @param firstHandlerWriter Receives in its first position the first element
   *          in which the caret should be placed.
   * @param recurse Create descendants if set on true
   * @return the created element.
   */
  private static AuthorElement createElement(AuthorElement parent,
      Content content,
      int startOffset,
      CIElement elem,
      AuthorElement[] firstHandlerWriter,
      boolean forceValidity,
      boolean recurse,
      SystemIdProvider systemIDProvider,
      int recursionCalls)
          throws BadLocationException {
    if(LOG.isDebugEnabled()) {
      LOG.debug("++= CREATE CC ELEMENT FROM : " + elem);
      LOG.debug("++= CREATE CC ELEMENT PARENT : " + parent);
    }

    ElementNode ret = null;
    if(elem != null) {
      ret = new ElementNode(elem.getQName(), elem.getName());
      // Every element takes two marker characters in the content, a start marker at startOffset
      // and an end marker at startOffset + 1. Children are later inserted between the two, which
      // moves the end marker to the right.
      content.insertChars(startOffset, AuthorDocumentImpl.ELEMENT_MARKERS, 0, 2);
      ret.initPositions(content, startOffset, startOffset + 1);
      if(parent != null) {
        ((ElementNode)parent).appendChild(ret);
      }

      //Check to see if this contains required attributes
      AttributeInsertResult addRequiredAttributes = 
          addRequiredAttributes(elem, ret, forceValidity, null, systemIDProvider);
      if(LOG.isDebugEnabled()) {
        LOG.debug("++= AFTER ADD REQUIRED ATTRS : " + ret);
      }
      // The caret slot is first-wins, and the order of the three checks sets the precedence. An
      // element whose required attributes are still empty claims it before its children are built.
      // Next comes the deepest element that got no guessed children. An element whose required
      // attributes are all filled claims it only after its descendants had their chance.
      // firstHandlerWriter must hold at least one slot.
      if (addRequiredAttributes.hasRequiredAttributes && !addRequiredAttributes.requiredAttributesFilled 
          && firstHandlerWriter[0] == null) {
        // Mark the element to set the cursor inside it
        firstHandlerWriter[0] = ret;
      }

      String namespace = elem.getNamespace();
      if( namespace != null) {
        // Only the root of the generated fragment gets a namespace declaration here. A nested
        // element relies on its ancestor. An element with an empty namespace still gets one when
        // it asks for it through isDeclareXmlns.
        if(parent == null && (!"".equals(namespace) || elem.isDeclareXmlns())) {
          //We're on the root
          //Also namespace-less element should declare namespace if requested
          String prefix = elem.getPrefix();
          if (prefix == null || prefix.length() == 0) {
            // With no schema prefix, the prefix comes from the element name through
            // BasicXmlUtil.getProxy. For example, prefix "m" gives "xmlns:m", while no prefix
            // gives plain "xmlns".
            prefix = BasicXmlUtil.getProxy(elem.getName());
          }
          String nsAttr = "xmlns";
          if(prefix != null && prefix.length() > 0) {
            nsAttr += ":" + prefix;
          }

          // if the namespace declaration is already defined as attribute, then don't 
          // add it as attribute 
          boolean isInAttributes = false;
          List<CIAttribute> attributes = elem.getAttributes();
          if (attributes != null) {
            for (int i = 0; i < attributes.size(); i++) {
              CIAttribute ciAttribute = attributes.get(i);
              // The schema counts as already declaring the namespace only if it has an attribute
              // with the same name whose default equals this namespace. In that case the third
              // AttrValue argument below is false.
              if (nsAttr.equals(ciAttribute.getName())
                  && Equaler.verifyNamespaceEquals(namespace, ciAttribute.getDefaultValue())) {
                isInAttributes = true;
                break;
              }
            }
          }

          ret.setAttribute(nsAttr,
              new AttrValue(namespace, namespace, !isInAttributes));
          if(LOG.isDebugEnabled()) {
            LOG.debug("++= SET NAMESPACE: " + namespace);
          }
        }
      }
      
      // Create the children elements and set their corresponding attributes.
      boolean isEmpty = elem.isEmpty();
      if (LOG.isDebugEnabled()) {
        LOG.debug("++= EMPTY: " + isEmpty);
        LOG.debug("++= RECURSE: " + recurse);
      }
      if (!isEmpty && recurse) {
        // Get the guess elements only if the element can accept elements.
        final boolean addGuessElems = forceValidity 
            || Options.getInstance().getBooleanProperty("code.insight.add.guess.elements");
        if (LOG.isDebugEnabled()) {
          LOG.debug("++= FORCE VALID : " + forceValidity);
          LOG.debug("++= ADD GUESS ELEMS : " + addGuessElems);
        }
        
        List<CIElement> guessElements = null;
        // Recursion stops at MAX_GUESS_DEPTH (30) nested levels. getGuessElements is called only
        // when the depth and option checks pass, because && short-circuits. A null guess list, the
        // option being off, or the depth limit all fall through to the else branch.
        if (recursionCalls < MAX_GUESS_DEPTH && addGuessElems && (guessElements = elem.getGuessElements()) != null) {
          // The element is not empty and there are guess elements.
          // Create a sub-tree of elements
          if (LOG.isDebugEnabled()) {
            LOG.debug("++= GUESS ELEMS : " + guessElements);
          }
          // Inserting at the parent's end offset puts the first child just before the end marker,
          // so it lands inside the parent.
          int currOffset = ret.getEndOffset();
          for(Iterator<CIElement> it = guessElements.iterator(); it.hasNext();) {
            CIElement guessElem = it.next();
            if (LOG.isDebugEnabled()) {
              LOG.debug("++= GUESS ELEM : " + guessElem);
              LOG.debug("++= CREATE CHILD");
            }
            AuthorElement childEl = createElement(
                (AuthorElement) ret,
                content,
                currOffset,
                guessElem,
                firstHandlerWriter,
                forceValidity,
                recurse, systemIDProvider, recursionCalls + 1);
            if(LOG.isDebugEnabled()) {
              LOG.debug("++= CHILD: " + childEl);
            }
            // The next sibling goes right after this child's end marker. Everything the recursion
            // created for this child sits before that marker. For example, a child occupying
            // offsets 1..4 puts the next sibling at 5.
            currOffset = childEl.getEndOffset() + 1;
          }
        } else {
          // The guess elements option is not set or the maximum
          // depth for creating guess elements has been reached.
          if(LOG.isDebugEnabled()) {
            LOG.debug("++= BOUND TO " + ret);
          }
          // This covers a non-empty element that receives no guessed children, so the caret can be
          // placed inside it for typing content.
          if (firstHandlerWriter[0] == null) {
            // Mark the element to set the cursor inside it
            firstHandlerWriter[0] = ret;
          }
        }
      }
      
      // This runs after the children, so any descendant marked during recursion keeps the caret.
      // It also fires when required attributes exist but were not inserted because the option is
      // off, since requiredAttributesFilled is then true.
      if (addRequiredAttributes.hasRequiredAttributes && addRequiredAttributes.requiredAttributesFilled 
          && firstHandlerWriter[0] == null) {
        // Mark the element to set the cursor inside it
        firstHandlerWriter[0] = ret;
      }
    }
    if(LOG.isDebugEnabled()) {
      LOG.debug("--=    GENERATED: " + ret);
    }
    return ret;
  }

  /**
   * Add to the element the required attributes.
   * @param elem       The CIElement.
   * @param authorElem AuthorElement.
   * @param forceValidity True if a value should be automatically generated
   *                      if the required attribute is not fixed.
   * @param authorAccess     The access to the content.
   * @param systemIDProvider Used to expand the editing variables in attr value.
   * 
   * @return Result of adding attributes
   */
  public static AttributeInsertResult addRequiredAttributes(
      final CIElement elem,
      final AuthorElement authorElem,
      boolean forceValidity,
      AuthorDocumentController authorAccess,
      SystemIdProvider systemIDProvider) {
    return addAttributes(elem, authorElem, forceValidity, authorAccess, null, systemIDProvider);
  }
  
  /**
   * Add to the element the attributes.
   * @param elem       The CIElement.
   * @param authorElem AuthorElement.
   * @param forceValidity True if a value should be automatically generated
   *                      if the required attribute is not fixed.
   * @param authorAccess     The access to the content
   * @param parents     The content of the element to modify.
   * @param systemIDProvider Used to expand the editing variables in attr value.
   * 
   * @return Result of adding attributes
   */
  public static AttributeInsertResult addAttributes(
      final CIElement elem,
      final AuthorElement authorElem,
      boolean forceValidity,
      AuthorDocumentController authorAccess,
      AuthorDocumentFragment[] parents,
      SystemIdProvider systemIDProvider) {
    
    AttributeInsertResult attributeInsertResult = new AttributeInsertResult();
    
    final boolean insertFixedAttrs = Options.getInstance().getBooleanProperty("code.insight.insert.fixed.attributes");
    final boolean insertRequiredAttrs = Options.getInstance().getBooleanProperty("code.insight.insert.required.attributes");
    
    // A null attribute list is treated as empty. In that case only the xmlns declaration can be
    // added.
    final List<CIAttribute> elemAttrs = MoreObjects.firstNonNull(elem.getAttributes(), Collections.emptyList());
    
    // This is a one-element array so the lambda can set the flag. A captured local has to be
    // effectively final.
    final boolean[] foundEmptyRequiredAttribute = { false };
    
    elemAttrs.forEach( (ciAttr) -> {
          String defaultValue = ciAttr.getDefaultValue();
          // Branch order matters. A fixed attribute is handled only by the first branch, and only
          // when it has a default. If fixed insertion is off, a fixed attribute falls to the last
          // branch. Likewise a required attribute falls to the last branch when required insertion
          // is off. The last branch inserts the default with a false third argument.
          if(ciAttr.isFixed() && insertFixedAttrs) {
            // This is a fixed attribute. Add it.
            if(defaultValue != null){
              setAttributeValue(
                  authorAccess, authorElem, ciAttr.getName(),
                  new AttrValue(defaultValue));
            }
          } else if (ciAttr.isRequired() && insertRequiredAttrs && !ciAttr.isFixed()) {
            AttrValue attrValue = getAttributeValue(elem, ciAttr);
            // A value is generated only when forceValidity is set and neither the default nor the
            // schema supplied one.
            if (forceValidity && attrValue.getValue().isEmpty()) {
              attrValue = generateAttributeValue(authorElem, ciAttr, parents);
            }
            
            // Before inserting the attribute replace the variables value.
            try {
              attrValue = resolveEditorVariables(attrValue, systemIDProvider);
            } catch (CancelledException e) {
              LOG.debug(e.getMessage(), e);
              attrValue = new AttrValue("");
            }
            
            setAttributeValue(authorAccess, authorElem, ciAttr.getName(), attrValue);
            // The check runs on the expanded value, so a default consisting only of variables that
            // expand to nothing also leaves the attribute unfilled.
            if (attrValue.getValue().isEmpty()) {
              foundEmptyRequiredAttribute[0] = true;
            }
          } else {
            if(defaultValue != null) {
              setAttributeValue(authorAccess, authorElem, ciAttr.getName(),
                  new AttrValue(defaultValue, defaultValue, false));
            }
          }
        });
    
    // The namespace declaration is set after all schema attributes.
    addXmlnsAttribute(elem, authorElem, authorAccess);
    
    // This counts every required attribute, including fixed ones and those skipped because the
    // option is off. requiredAttributesFilled only reflects attributes actually inserted with an
    // empty value.
    attributeInsertResult.hasRequiredAttributes = elemAttrs.stream().anyMatch(CIAttribute::isRequired);
    attributeInsertResult.requiredAttributesFilled = !foundEmptyRequiredAttribute[0];
    
    return attributeInsertResult;
  }

  /**
   * Add a namespace declaration to the element.
   * 
   * @param elem The CIElement.
   * @param authorElem The authorElement in which the namespace will be added.
   * @param authorAccess The access to the editor.
   */
  private static void addXmlnsAttribute(final CIElement elem, final AuthorElement authorElem,
      AuthorDocumentController authorAccess) {
    if(elem.isDeclareXmlns()) {
      String attrName = "xmlns";
      if(elem.getPrefix() != null && elem.getPrefix().length() > 0) {
        attrName += ":" + elem.getPrefix();
      }
      // A null namespace is written as an empty declaration.
      String namespaceValue = elem.getNamespace() == null ? "" : elem.getNamespace();
      setAttributeValue(authorAccess, authorElem, attrName, new AttrValue(namespaceValue));
    }
  }

  /**
   * Get the attribute value.
   * 
   * @param elem The CIElement.
   * @param ciAttr The CIAttribute.
   * 
   * @return The attribute value.
   */
  private static AttrValue getAttributeValue(CIElement elem, CIAttribute ciAttr) {
    AttrValue attrValue;
    String defaultValue = ciAttr.getDefaultValue();
    if(defaultValue != null) {
      attrValue = new AttrValue(defaultValue);
    } else {
      // No default value gives an empty value. forceValidity can then replace it with a generated
      // one.
      attrValue = AttrValue.EMPTY_VALUE;
    }
    return attrValue;
  }

  /**
   * Sets the attribute value.
   * 
   * @param authorAccess The controller. If not null is used for inserting the attribute value.
   * @param authorElem The author element.
   * @param attrName The attribute name.
   * @param attrValue The attribute value.
   */
  private static void setAttributeValue(
      AuthorDocumentController authorAccess, final AuthorElement authorElem, String attrName,
      AttrValue attrValue) {
    // createElement passes no controller, so attributes on the detached fragment are set directly
    // on the node. With a controller, the change goes through the document controller instead.
    if(authorAccess == null){
      authorElem.setAttribute(attrName, attrValue);
    } else {
      authorAccess.setAttribute(attrName, attrValue, authorElem);
    }
  }

  /**
   * Expand the editor variables so that they will not be inserted as they are.
   * 
   * @param attrValue The attribute value.
   * @param systemIDProvider Used to expand an editing variable in attr value.
   * 
   * @return The new AttrValue containing a value without variables.
   * @throws CancelledException If the insertion is interrupted.
   */
  private static AttrValue resolveEditorVariables(AttrValue attrValue,
      SystemIdProvider systemIDProvider) throws CancelledException {
    AttrValue result = attrValue;
    String value = attrValue.getValue();
    // Expansion is attempted only when the value contains an editor or interactive variable.
    // Otherwise the same AttrValue instance is returned. With no provider, expansion gets a null
    // system ID.
    if(EditorVariables.containsEditorVariable(value) || EditorVariables.containsInteractiveVariable(value)) {
      // Expand the variables without escaping them.
      value = ParamValueExpander.expand(
          value, systemIDProvider != null ? systemIDProvider.getSystemId() : null, false);
      result = new AttrValue(value);
    }
    return result;
  }

  /**
   * Generate a value for a mandatory not fixed attribute. By default the value is 'attributeName_generatedId'.
   * For the cols attribute of a tgroup the value is the number of entries of the row from parents.
   * 
   * @param authorElem The author element.
   * @param ciAttr The CIAttribute element.
   * @param parents The content to insert.
   * 
   * @return The new generated AttrValue.
   */
  private static AttrValue generateAttributeValue(AuthorElement authorElem, CIAttribute ciAttr, AuthorDocumentFragment[] parents) {
    AttrValue result;
    // Only a "cols" attribute on a "tgroup" element is derived from content. Every other attribute
    // gets a unique value. For example, attribute "id" gives "id_" followed by the next generated
    // ID.
    if("cols".equals(ciAttr.getName()) && "tgroup".equals(authorElem.getLocalName())) {
      String colNr = computeColsValue(parents);
      // Try to fill the cols attribute value with the number of entries from the
      // specified element.
      result = new AttrValue(colNr);
    } else {
      result = new AttrValue(ciAttr.getName() + "_" + UniqueIdGenerator.nextId());
    }
    return result;
  }

  /**
   * Compute the cols attribute value from the content to insert.
   * @param parents The content to insert.
   * 
   * @return The cols attribute value.
   */
  private static String computeColsValue(AuthorDocumentFragment[] parents) {
    // The result falls back to "1" in several cases: no fragments, no nodes, a first node that is
    // not a "row" element, or a row with no "entry" children. Only the first node of the first
    // fragment is examined. For example, a row with three entry children gives "3".
    String colNr = "1";
    if(parents != null && parents.length > 0) {
      List<AuthorNode> contentNodes = parents[0].getContentNodes();
      if(contentNodes != null && !contentNodes.isEmpty()) {
        AuthorNode tryToRowNode = contentNodes.get(0);
        // Type 0 is an element node.
        if(tryToRowNode != null && tryToRowNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          AuthorElement row = (AuthorElement) tryToRowNode;
          if("row".equals(row.getLocalName())) {
            int entriesCount = countEntryElements(row);
            if(entriesCount > 0) {
              colNr = String.valueOf(entriesCount);
            }
          }
        }
      }
    }
    return colNr;
  }

  /**
   * Count the entry elements from a row element.
   * @param row The row.
   * 
   * @return Number of entry elements inside of the row element.
   */
  private static int countEntryElements(AuthorElement row) {
    // Only direct children named "entry" are counted. Null children and non-element nodes are
    // skipped.
    int count = 0;
    List<AuthorNode> rowChildren = row.getContentNodes();
    if(rowChildren != null && !rowChildren.isEmpty()) { 
      for (int j = 0; j < rowChildren.size(); j++) {
        AuthorNode authorNode = rowChildren.get(j);
        if(authorNode != null 
            && authorNode.getType() == AuthorNode.NODE_TYPE_ELEMENT
            && "entry".equals(((AuthorElement)authorNode).getLocalName())) {
          count ++;
        }
      }
    }
    return count;
  }
  
  /**
   * Returns the sorted completion items for the element at the given offset,
   * or null if the node at offset is not an element.
   */
  public Set<CompletionItem> getSortedCompletionItems(final AuthorDocumentController authorAccess, int atOffset,
      boolean addValue, int computeNextSiblings) throws BadLocationException {
    Set<CompletionItem> ret = null;
    AuthorNode nodeAtOffset = authorAccess.getNodeAtOffset(atOffset);
    // Only element nodes (type 0) produce a result, and the insertion point is always inside that
    // element. The TreeSet orders items by their natural ordering and drops items that compare
    // equal.
    if (nodeAtOffset.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      AuthorElement elem = (AuthorElement) nodeAtOffset;
      AuthorElement siblingToElem = findElementBefore(elem, atOffset);
      List<CompletionItem> completionItems = collectCompletionItems(elem, siblingToElem, true, addValue, computeNextSiblings);
      ret = new TreeSet<CompletionItem>(completionItems);
    }
    return ret;
  }

  /**
   * Retrieves the element before the specified offset, inside the parent.
   * @param parent               The parent element.
   * @param beforeOffset         The offset inside a parent.
   * @return the element before or {@code null} if there is no such element or if it is not an AuthorElement
   */
  public static AuthorElement findElementBefore(AuthorElement parent, int beforeOffset) {
    AuthorElement ret = null;

    // Elements that lie wholly inside a tracked deletion are ignored when picking the sibling.
    // Text that is marked as deleted does not count as preceding content.
    List<Range> deletedChangeHighlights = getDeletedChangeHighlights(parent, beforeOffset);

    List<AuthorNode> contentNodes = parent.getContentNodes();
    for (int i = 0; i < contentNodes.size(); i++) {
      ContainerNode authorNode = (ContainerNode) contentNodes.get(i);
      // Entity references: their children are looked at as well.
      if (authorNode.getType() == AuthorNode.NODE_TYPE_REFERENCE
          && ((AuthorReferenceNode) authorNode).getReferenceType() == 0) {
        AuthorReferenceNode refNode = (AuthorReferenceNode) authorNode;
        // The children of an entity reference are spliced in right after it, in a copy, so the
        // parent's own child list is left unchanged. The loop re-reads size() on each pass, so it
        // walks the inserted children too.
        contentNodes = new ArrayList<AuthorNode>(contentNodes);
        contentNodes.addAll(i + 1, refNode.getContentNodes());
      } else if (authorNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        // Scanning stops at the first element that ends at or after the offset. The result is
        // therefore the last non-deleted element ending strictly before beforeOffset, or null if
        // there is none.
        if (authorNode.getEndOffset() >= beforeOffset) {
          break;
        }
        if (!isInsideHighlight(deletedChangeHighlights, authorNode)) {
          ret = (AuthorElement) authorNode;
        }
      }
    }
    return ret;
  }

  /**
   * Returns if the given node is inside at least one of the given highlights.
   * 
   * @param highlights The highlights.
   * @param authorNode The author node.
   * 
   * @return <code>true</code> if the given node is inside at least one of the given highlights.
   */
  public static boolean isInsideHighlight(List<Range> highlights, AuthorNode authorNode) {
    boolean isChangeRemove = false;
    for (int j = 0; j < highlights.size(); j++) {
      Range range = highlights.get(j);
      // Containment is inclusive at both ends. A highlight that only partly overlaps the node does
      // not count.
      if(range.getStartOffset() <= authorNode.getStartOffset() &&
          range.getEndOffset() >= authorNode.getEndOffset()) {
        isChangeRemove = true;
        break;
      }
    }
    return isChangeRemove;
  }

  /**
   * Retrieves deleted changes highlights from the given node until the specified endOffset.
   * 
   * @param parent Parent node.
   * @param endOffset End offset.
   * 
   * @return The deleted changes.
   */
  public static List<Range> getDeletedChangeHighlights(AuthorNode parent, int endOffset) {
    List<Range> result = new ArrayList<Range>();
    
    AuthorDocument document = parent.getOwnerDocument();
    // Documents other than AuthorDocumentImpl always yield an empty list. For them, no element is
    // skipped as deleted.
    if (document instanceof AuthorDocumentImpl) {
      AuthorDocumentImpl documentImpl = (AuthorDocumentImpl) document;
      List<Range> changeHighlights =
          documentImpl.getHighlightManager().getChangeTrackingHighlighter().getHighlights(parent.getStartOffset(), endOffset, false);
      if(changeHighlights != null) {
        for (int i = 0; i < changeHighlights.size(); i++) {
          // Only deletion highlights are kept. Insertions and other change-tracking highlights do
          // not hide elements.
          if(changeHighlights.get(i).getType() == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_DELETE) {
            result.add(changeHighlights.get(i));
          }
        }
      }
    }
    
    return result;
  }

  @Override
  public ContextCompletionSource getCompletionSource() {
    return completionSource;
  }

  @Override
  public CompletionResult getCompletionResult(
      SyntaxDocumentBase arg0,
      int arg1, int arg2) {
    return null;
  }

  @Override
  public String getCompletionPrefix(int arg0, SyntaxDocumentBase arg1) {
    return null;
  }

  @Override
  public boolean shouldActivate(char arg0, char arg1) {
    return false;
  }

  @Override
  public boolean isActivationChar(char arg0) {
    return false;
  }

  @Override
  public boolean isTerminationChar(char ch) {
    return false;
  }

  @Override
  public EditorCompletionItem[] getEditorCompletionItems(
      String renderType, Document contextInfo, int offset) {
    EditorCompletionItem[] result = null;
    SchemaManager smanager = getCompletionSource();
    if(smanager != null) {
      // Returns null when no completion source exists.
      result = smanager.computeEditorCompletionItems(renderType, contextInfo, offset);
    }
    return result;
  }

  /**
   * Collects the completion items for the elements that can be inserted.
   * 
   * @param parentNode
   * @param siblingElem
   * @param insertInsideCaretNode
   * @return the completion items.
   */
  public List<CompletionItem> getInsertableCompletionItems(
      AuthorElement parentNode,
      AuthorElement siblingElem,
      boolean insertInsideCaretNode) {
    List<CompletionItem> ret = new ArrayList<CompletionItem>(0);
    SchemaManager smanager = getCompletionSource();
    if (smanager != null) {
      {
        WhatElementsCanGoHereContext context = null;
        List<CIElement> insertableElems = null;
        if (parentNode != null) {
          if (siblingElem == null) {
            context = new WhatElementsContextFactory(
                parentNode.getOwnerDocument(),
                smanager).createContext(
                    idValues,
                    parentNode,
                    true, insertInsideCaretNode);
          } else {
            context = new WhatElementsContextFactory(
                parentNode.getOwnerDocument(),
                smanager).createContext(
                    idValues,
                    siblingElem,
                    false, insertInsideCaretNode);
          }
          // This uses the insertable elements rather than all allowed elements, and no values are
          // collected.
          insertableElems = smanager.getInsertableElements(context);
        } else {
          insertableElems = smanager.getAllGlobalElements();
        }
        if(insertableElems != null) {
          int len = insertableElems.size();
          for(int i = 0; i < len; i++) {
            CIElement elem = insertableElems.get(i);
            ElementCompletionItem item = toCompletionItem(elem, context);
            ret.add(item);
          }
        } else {
          if(LOG.isDebugEnabled()) {
            LOG.debug("No elements.");
          }
        }
      }
    }
    return ret;
  }

  @Override
  public void setIdValues(List<IDValue> idValues) {
    this.idValues = idValues;
  }

  @Override
  public List<IDValue> getIdValues() {
    return this.idValues;
  }

  @Override
  public String getCompletionText(int arg0, SyntaxDocumentBase arg1) {
    return null;
  }

  /**
   * The proposals of the web author's content completion: the elements that can be inserted in a
   * context, as {@link #getCompletionItemsForContext(Context)} gives them.
   *
   * @param context The context of the insertion.
   * @return The completion items, empty when there is no completion source.
   */
  public List<CompletionItem> getProposals(Context context) {
    return getCompletionItemsForContext(context);
  }

  public List<CompletionItem> getCompletionItemsForContext(Context context) {
    List<CompletionItem> ret = new ArrayList<CompletionItem>(0);
    ContextCompletionSource smanager = getCompletionSource();
    if (smanager != null) {
      // Returns an empty list when no completion source exists or the source returns null.
      List<CIElement> insertableElems = smanager.getLocalElements(context);
      if(insertableElems != null) {
        int len = insertableElems.size();
        for(int i = 0; i < len; i++) {
          CIElement elem = insertableElems.get(i);
          ElementCompletionItem item = toCompletionItem(elem, context);
          ret.add(item);
        }
      }
    }
    return ret;
  }
  
  /**
   * @return the editor
   */
  public ContentCompletionHandler getEditor() {
    return editor;
  }
  
  /**
   * Is remove item installed?
   * 
   * @param elementName Element name.
   * @return <code>true</code> if remove item is installed for elementName.
   */
  public boolean hasRemoveItem(String elementName) {
    XmlEditorContext context = editor != null ? editor.getCompletionContext() : null;
    AuthorExtensionPO aePO = context != null ? context.getAuthorExtension() : null;
    ContextProviderPO contexCompletionProviderPO = aePO != null ? aePO.getContextItemsProvider() : null;
    ContextRemoveItemPO[] removeItems = contexCompletionProviderPO != null ? contexCompletionProviderPO.getRemoveItems() : null;
    // Any missing link in the chain from editor to remove items gives an empty array, and so a
    // false result.
    removeItems = removeItems != null ? removeItems : new ContextRemoveItemPO[0];
    
    final int insertOff = 0;
    
    return Arrays.stream(removeItems)
        .filter( r -> r.getTargets().contains(insertOff))
        .map(ContextRemoveItemPO::getRenderName)
        .anyMatch( rn -> matchesRemoveItem(rn, elementName));
  }

  static boolean matchesRemoveItem(String rn, String elementName) {
    // An item matches in three cases. It names the element exactly. It is a bare "<SPLIT>", which
    // matches any element. Or it is a "*:" wildcard compared against the local name from
    // BasicXmlUtil.getLocalName.
    return rn.equals("<SPLIT> " + elementName)
        || rn.equals("<SPLIT>")
        || rn.equals("<SPLIT> *:" + BasicXmlUtil.getLocalName(elementName));
  }

  /**
   * Result of adding attributes. createElement reads both fields to decide where the caret goes,
   * and only this class can create one.
   */
  public static class AttributeInsertResult {
    private boolean hasRequiredAttributes;
    /**
     * True if no required attribute was left with an empty value.
     */
    boolean requiredAttributesFilled;

    private AttributeInsertResult() {}
  }
}
