package ro.dalvetec.contentcompletion.xproc;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.rng.RNGSchemaManager;
import ro.dalvetec.contentcompletion.schematron.SchematronSchemaManager;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.ParentElementContext;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.contentcompletion.xml.relaxng.RelaxNGSchemaReader;
import ro.dalvetec.contentcompletion.xml.schema.XSDSchemaManager;
import ro.dalvetec.contentcompletion.xsl.XSLSchemaManager;
import ro.dalvetec.outline.xml.Attribute;

/**
 * XProc content completion handler.
 */
public class XProcContentCompletion extends RelaxNGSchemaReader {
    
    /**
     * The xslt handler.
     */
    private static final SchemaManager xsltHandler = new XSLSchemaManager();
    /** The xsd handler. */
    private static final SchemaManager xsdHandler = new XSDSchemaManager();
    /** The relax ng handler. */
    private static final SchemaManager relaxNgHandler = new RNGSchemaManager();
    /**
     * The schematron handler.
     */
    private static final SchemaManager schematronHandler = new SchematronSchemaManager();
    /**
     * The schematron legacy handler.
     */
    private static final SchemaManager legacySchematronHandler = new SchematronSchemaManager(true);
    
    /**
     * The XProc version of the current document.
     */
    XProcVersion currentVersion = XProcVersion.XPROC_VERSION_1_0;

    /**
     * Creates a new XProc content completion.
     */
    public XProcContentCompletion() {
        // With no context provider, only the pipe and XPath value providers are registered.
        this(null);
    }
    
    /**
     * Create an instance of this content completion using the given context provider.
     * 
     * @param contextProvider An XPath Context Provider to use for completion or
     *                        null if none is available.
     */
    public XProcContentCompletion(final XProcParentContextProvider contextProvider) {
        // The template schema matches the 1.0 default of currentVersion. updateVersion swaps
        // schemas only when the version changes, so these two must start in agreement.
        setSchema(XProcSchemas.templateSchema);
        
        // Add my own "predicate" value providers
        addValueProvider(new PipeValueProvider());
        addValueProvider(new XProcXPathCompletion());

        // Add additional value providers if we can get the parent context.
        if (contextProvider != null) {
            // This provider calls back into whatAttributesCanGoHere of this class, so option names
            // go through the same external-handler dispatch.
            addValueProvider(new WithOptionNameProvider(this, contextProvider));
            addValueProvider(new InputPortValueProvider(contextProvider));
            addValueProvider(new OutputPortValueProvider(contextProvider));
        }
    }

    /**
     * Whether to generate element names with generic <prefix>:<localname> names.
     * @return true if they should be generated. 
     */
    @Override
    protected boolean generateGenericElementNames() {
        return false;
    }

    /**
     * X-Path and potentially external handlers.
     */
    @Override
    public List<CIElement> whatElementsCanGoHere(
            final WhatElementsCanGoHereContext context) {
        // Get the version attribute on the root element of the XProc document
        updateVersion(context);
        
        // This runs after updateVersion, so the XProc schema used here matches the version on the
        // root element.
        List<CIElement> result = super.whatElementsCanGoHere(context);
        
        // Now we need to see if we need to call external handlers
        List<SchemaManager> handlers = null;
        Stack<ContextElement> elementStack = context.getElementStack();
        boolean onlyExternal = false;
        if (!elementStack.isEmpty()) {
            ContextElement current = elementStack.peek();
            String namespace = current.getNamespace();
            String name = BasicXmlUtil.getLocalName(current.getQName());
            
            // Directly inside p:inline, the root elements of the schema languages implied by the
            // enclosing input port are added to the XProc proposals. If the port implies none, the
            // root elements of all five handlers are added.
            if ("http://www.w3.org/ns/xproc".equals(namespace) && 
                "inline".equals(name)) {
                handlers = new ArrayList<SchemaManager>();
                List<SchemaManager> auxHandlers = findInlineHandlers(elementStack);
                if (auxHandlers != null) {
                    handlers.addAll(auxHandlers);
                } else {
                    // Could be any handler
                    handlers.add(xsltHandler);
                    handlers.add(xsdHandler);
                    handlers.add(relaxNgHandler);
                    handlers.add(schematronHandler);
                    handlers.add(legacySchematronHandler);
                }
            } else {
                // In XSLT, XSD, RELAX NG or Schematron content, the handler's proposals replace
                // the XProc ones.
                SchemaManager handler = findHandler(context);
                if (handler != null) {
                    handlers = new ArrayList<SchemaManager>();
                    handlers.add(handler);
                    onlyExternal = true;
                }
            }
        }

        if (handlers != null) {
            // Alright, external handlers it is
            WhatElementsCanGoHereContext moreContext = new WhatElementsCanGoHereContext();
            // The handler sees only the elements below p:inline, as if its document started there.
            copyContextForInline(context, moreContext);
            moreContext.setIdValuesList(context.getIdValuesList());
            
            List<CIElement> elements = null;
            

            if (onlyExternal) {
                // Clear the result as we only have external stuff
                result.clear();
            }
            for (SchemaManager handler : handlers) {
                // In foreign content the handler is asked what fits at the position. Directly in
                // p:inline only root elements make sense.
                if (onlyExternal) {
                    elements = handler.whatElementsCanGoHere(moreContext);
                } else {
                    elements = handler.getRootElements(moreContext.getPrefixNamespaceMapping());
                }
                if (elements != null) {
                    result.addAll(elements);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Given the attribute requested context, use the relevant external handlers
     * if they exist.
     * 
     * @param context Context.
     */
    @Override
    public List<CIAttribute> whatAttributesCanGoHere(final WhatAttributesCanGoHereContext context) {
        // Get the version attribute on the root element of the XProc document
        updateVersion(context);
        
        // When a handler matches, its answer replaces the XProc attributes. A null answer gives an
        // empty list.
        SchemaManager handler = findHandler(context);
        List<CIAttribute> result = null;
        if (handler != null) {
            result = new ArrayList<CIAttribute>();
            WhatAttributesCanGoHereContext moreContext = new WhatAttributesCanGoHereContext();
            copyContextForInline(context, moreContext);
            moreContext.setParentElement(context.getParentElement());
            List<CIAttribute> attributes = handler.whatAttributesCanGoHere(moreContext);
            if (attributes != null) {
                result.addAll(attributes);
            }
        } else {
            result = super.whatAttributesCanGoHere(context);
        }
        
        return result;
    }
    
    @Override
    public List<CIValue> whatPossibleValuesHasAttribute(
            final WhatPossibleValuesHasAttributeContext context) {
        // Get the version attribute on the root element of the XProc document
        updateVersion(context);
        
        // First, see if we need to call external handlers
        List<CIValue> result = null;
        SchemaManager handler = findHandler(context);
        if (handler != null) {
            result = new ArrayList<CIValue>();
            // The handler context starts empty, so every value field is copied across before the
            // call.
            WhatPossibleValuesHasAttributeContext cpdata = new WhatPossibleValuesHasAttributeContext();
            copyContextForInline(context, cpdata);
            cpdata.setParentElement(context.getParentElement());
            cpdata.setAttributeName(context.getAttributeName());
            cpdata.setAttributeValue(context.getAttributeValue());
            cpdata.setCurrentValuePrefix(context.getCurrentValuePrefix());
            cpdata.setCurrentValueBeforeActivationChar(
                    context.getCurrentValueBeforeActivationChar());
            cpdata.setIdValuesList(context.getIdValuesList());
            List<CIValue> values = handler.whatPossibleValuesHasAttribute(cpdata);
            if (values != null) {
                result.addAll(values);
            }
        } else {
            // Alright, it's our turn
            result = super.whatPossibleValuesHasAttribute(context);
        }
        
        return result;
    }
    
    @Override
    public CIElement findElement(Context context) {
        // Get the version attribute on the root element of the XProc document
        updateVersion(context);
        
        SchemaManager handler = findHandler(context);
        CIElement element;
        if (handler != null) {
            Context cpdata = new Context();
            copyContextForInline(context, cpdata);
            element = handler.findElement(cpdata);
        } else {
            element = super.findElement(context);
        }
        
        return element;
    }
    
    /**
     * Find a handler for this context.
     * 
     * @param context Context.
     * @return Handler or null if no dedicated handler available.
     */
    private SchemaManager findHandler(final Context context) {
        SchemaManager result = null;
        
        ContextElement parentElement = null;
        // Contexts that carry a parent element use it; others use the top of the element stack.
        if (context instanceof ParentElementContext) {
            parentElement = ((ParentElementContext) context).getParentElement();
        } else {
            Stack<ContextElement> elementStack = context.getElementStack();
            if (!elementStack.isEmpty()) {
                parentElement = elementStack.peek();
            }
        }

        if (parentElement != null) {
            String namespace = parentElement.getNamespace();
            
            Stack<ContextElement> elementStack = context.getElementStack();
            // The walk starts one below the top and stops before index 0, so the root never
            // supplies the namespace. For example, a stack of 4 checks indexes 2 and 1.
            int i = elementStack.size() - 2;
            while ((namespace == null || namespace.isEmpty()) && i > 0) {
                // For non-namespaced elements, walk up the ancestors to find the namespace
                namespace = elementStack.get(i).getNamespace();
                i--;
            }

            // Only these five namespaces have handlers. Any other namespace, including XProc,
            // gives null.
            if ("http://www.w3.org/1999/XSL/Transform".equals(namespace)) {
                result = xsltHandler;
            } else if ("http://www.w3.org/2001/XMLSchema".equals(namespace)) {
                result = xsdHandler;
            } else if ("http://relaxng.org/ns/structure/1.0".equals(namespace)) {
                result = relaxNgHandler;
            } else if ("http://purl.oclc.org/dsdl/schematron".equals(namespace)) {
                result = schematronHandler;
            } else if ("http://www.ascc.net/xml/schematron".equals(namespace)) {
                result = legacySchematronHandler;
            }
        }
        
        return result;
    }
    
    /**
     * If the input element specifies a port of xslt/stylesheet, 
     * xsdl/schema or rng/schema, this method will return a list of 
     * corresponding "external" handlers.
     * 
     * @param stack Stack of elements. The top must be the current element,
     *              and the location can well be inside the the p:inline element.
     * @return List of external handlers, or null if none is needed
     */
    private List<SchemaManager> findInlineHandlers(
            Stack<ContextElement> stack) {
        List<SchemaManager> result = null;
        String portValue = null;
        
        // Can only find what's around us in the p:inline case
        for (int i = stack.size() - 1; i >= 0; i--) {
            ContextElement ce = stack.get(i);
            String name = BasicXmlUtil.getLocalName(ce.getQName());
            if ("http://www.w3.org/ns/xproc".equals(ce.getNamespace())) {
                if ("input".equals(name)) {
                    Attribute[] holders = ce.getAttributes();
                    if (holders != null) {
                        for (int x = 0; x < holders.length; x++) {
                            if ("port".equals(holders[x].getLocalName())) {
                                portValue = holders[x].getValue();
                            }
                        }
                        // Check that we should continue,
                        // other ports don't have handlers anyway.
                        if (!"stylesheet".equals(portValue) &&
                            !"schema".equals(portValue)) {
                            break;
                        }
                    }
                } else if ("xslt".equals(name) && "stylesheet".equals(portValue)) {
                    result = new ArrayList<SchemaManager>(1);
                    result.add(xsltHandler);
                    break;
                } else if ("validate-with-relax-ng".equals(name) && 
                            "schema".equals(portValue)) {
                    result = new ArrayList<SchemaManager>(1);
                    result.add(relaxNgHandler);
                    break;
                } else if ("validate-with-xml-schema".equals(name) && 
                            "schema".equals(portValue)) {
                    result = new ArrayList<SchemaManager>(1);
                    result.add(xsdHandler);
                    break;
                } else if ("validate-with-schematron".equals(name) && 
                            "schema".equals(portValue)) {
                    // A Schematron schema port offers both the ISO and the legacy namespace
                    // handlers.
                    result = new ArrayList<SchemaManager>(1);
                    result.add(schematronHandler);
                    result.add(legacySchematronHandler);
                    break;
                }
            }
        }
        
        return result;
    }

    /**
     * Copy the relevant values of the context to the given handler context,
     * to simulate we're almost form the start.
     * 
     * @param mainContext Main context.
     * @param handlerContext Handler context to populate.
     */
    private void copyContextForInline(final Context mainContext, 
            final Context handlerContext) {
        Stack<ContextElement> stack = mainContext.getElementStack();
        
        Stack<ContextElement> newStack = new Stack<ContextElement>();
        boolean isInsideInline = false;
        // Only the elements after the first p:inline are kept; the inline itself is not. With no
        // p:inline the new stack is empty. For example, p:xslt/p:input/p:inline/xsl:stylesheet
        // becomes [xsl:stylesheet].
        for (int i = 0; i < stack.size(); i++) {
            ContextElement ce = stack.get(i);
            if (isInsideInline) {
                newStack.push(ce);
            }
            
            String namespace = ce.getNamespace();
            String name = BasicXmlUtil.getLocalName(ce.getQName());
            if ("http://www.w3.org/ns/xproc".equals(namespace)) {
                if ("inline".equals(name)) {
                    isInsideInline = true;
                }
            }
        }
        
        handlerContext.setElementStack(newStack);
        // Previous siblings are copied only when there is foreign content above the position.
        // Directly in p:inline they are left unset.
        if (!newStack.isEmpty()) {
            handlerContext.setPreviousSiblingElements(mainContext.getPreviousSiblingElements());
        }
        handlerContext.setPrefixNamespaceMapping(mainContext.getPrefixNamespaceMapping());
    }
    
    /**
     * Query the matching external handler, if any, for the attribute in the given context.
     */
    @Override
    public CIAttribute findAttribute (WhatPossibleValuesHasAttributeContext context) {
        // Get the version attribute on the root element of the XProc document
        updateVersion(context);
        
        CIAttribute att = null;
        SchemaManager sh = findHandler(context);
        if (sh != null) {
            // With a handler but no parent element, the result is null and the XProc schema is not
            // consulted.
            if (context.getParentElement() != null) {
                WhatPossibleValuesHasAttributeContext cpdata = 
                    new WhatPossibleValuesHasAttributeContext();
                copyContextForInline(context, cpdata);
                cpdata.setParentElement(context.getParentElement());
                cpdata.setAttributeName(context.getAttributeName());
                cpdata.setAttributeValue(context.getAttributeValue());
                cpdata.setCurrentValuePrefix(context.getCurrentValuePrefix());
                cpdata.setCurrentValueBeforeActivationChar(
                        context.getCurrentValueBeforeActivationChar());
                cpdata.setIdValuesList(context.getIdValuesList());
                att = sh.findAttribute(cpdata);
            }
        } else {
            att = super.findAttribute(context);
        }
        
        return att;
    }
    
    /**
     * Query the matching external handler, if any, for the possible values of
     * the element in the given context.
     */
    @Override
    public List<CIValue> whatPossibleValuesHasElement(
            Context context) {
        // Get the version attribute on the root element of the XProc document
        updateVersion(context);
        
        List<CIValue> result = null;
        SchemaManager sh = findHandler(context);
        
        if (sh != null) {
            Context cpdata = new Context();
            copyContextForInline(context, cpdata);
            // Only the stack, the prefix mapping, the sibling list and the ID values reach the
            // handler.
            cpdata.setIdValuesList(context.getIdValuesList());
            result = sh.whatPossibleValuesHasElement(cpdata);
        } else {
            result = super.whatPossibleValuesHasElement(context);
        }
        
        return result;
    }
    
    /**
     * Getter for the current version attribute.
     *
     * @return The current version attribute as a XProcVersion enum.
     */
    public XProcVersion getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Extracts the current XProcVersion from a Context and also update the
     * schema used to provide completions.
     *
     * @param context The Context to extract the version from.
     */
    void updateVersion(Context context) {
        // Any version value other than "3.0" or "3.1" selects 1.0 and the template schema.
        XProcVersion newVersion = XProcVersion.XPROC_VERSION_1_0;
        
        // Read the version attribute
        Attribute[] attributes = context.getRootAttributes();
        // Retrieve the version attribute on the root element of the XProc document
        for (Attribute a : attributes) {
            String value = a.getValue();
            if ("version".equals(a.getLocalName())) {
                switch (value) {
                    case "3.1":
                        newVersion = XProcVersion.XPROC_VERSION_3_1;
                        // If there is a change update the schema
                        if (newVersion != currentVersion) {
                            setSchema(XProcSchemas.xproc31Schema);
                        }
                        break;
                    case "3.0":
                        newVersion = XProcVersion.XPROC_VERSION_3_0;
                        // If there is a change update the schema
                        if (newVersion != currentVersion) {
                            setSchema(XProcSchemas.xproc30Schema);
                        }
                        break;
                    default:
                        // If there is a change update the schema
                        if (newVersion != currentVersion) {
                            setSchema(XProcSchemas.templateSchema);
                        }
                        break;
                }

                // The first version attribute found decides the version; any later attributes are
                // not read.
                currentVersion = newVersion;
                return;
            }
        }
    }
}
