package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.NodeRef;
import ro.dalvetec.contentcompletion.xml.ExtendedElement;
import ro.dalvetec.contentcompletion.xml.ElementBase;
import ro.dalvetec.contentcompletion.xml.DelegatingCIElement;
import ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Filter/augment content completion lists based on a
 * configured model.
 */
public class ConfiguredCompletionHandler implements ContentCompletionHandler {

  private static final Logger log = LoggerFactory.getLogger(ConfiguredCompletionHandler.class.getName());
  /**
   * Helper to lookup a particular element.
   */
  private ElementLookup elementLookup = null;
  /**
   * The configuration ID.
   */
  private String configId;

  /**
   * Gets current Configuration from cache.
   * 
   * @return the current configuration.
   */
  private CCConfiguration getConfiguration2() {
      // Looked up by id on every call rather than kept in a field, so each method works on
      // whatever the cache holds for this id at that moment.
      return CCConfigurationCache.getInstance().getConfiguration(configId);
  }

  /**
   * Create an instance of a Configured Completion Handler.
   * 
   * @param id The id of the configuration to use.
   * @param look An {@link ElementLookup} instance that is used
   *     to find a particular element given its name.
   */
  public ConfiguredCompletionHandler(String id, ElementLookup look){
      configId = id;
      this.elementLookup = look;
  }



    @Override
    public List<CIElement> filterElements(WhatElementsCanGoHereContext context, List<CIElement> elements) {
        if(elements != null) {

            CCConfiguration config = getConfiguration2();

            // With neither elements nor attributes configured, the list is neither filtered nor
            // wrapped; only the rendering information is applied.
            if(config.areConfiguredElements() || config.areConfiguredAttributes()) {
                //  Let's augment the CI elements
            	ProposalsBundle proposalsBundle = config.getElementProposalsBundle(context);
                //  We want only the ones that match and no more:
            	elements = filterByBundle(elements, config.getAllPossibleElements());
            	// An element must pass both the global all-possible bundle and the bundle for this
            	// context. A null bundle lets every element through.
            	elements = filterByBundle(elements, proposalsBundle);
                if(log.isDebugEnabled()) {
                    log.debug("The content completion list after filtering elements not specified in the configured model: " + elements);
                }
                //  Arrange them so they can include sub elements...
                final int allElements = elements.size();
                // When both bundles are null, filterByBundle returns the caller's own list, so the
                // entries are replaced in that list itself. The size is read once, which is fine
                // because set never changes it.
                for (int i = 0; i < allElements; i++) {
                	final CIElement element = elements.get(i);
                	final CIElement wrappedElement = wrapElement(context, element, context.getPrefixNamespaceMapping());
                	elements.set(i, wrappedElement);
                }

                if(log.isDebugEnabled()) {
                    log.debug("Returning list " + elements);
                }
            }
            // Rendering is applied whether or not the list was filtered above.
            applyRenderingInformations(elements);
        }

        return elements;
    }

    
	/**
	 * Applies the rendering information to the element.
	 * 
	 * @param element The element to be rendered.
	 */
	private void applyRenderingInformation(final CIElement element) {
		// The rendering lookup is keyed by namespace and local name, so a name such as "x:p" is
		// looked up as local part "p".
		final BasicRenderingInformation info = getConfiguration2().getRenderingInformation(
		    new QName(element.getNamespace(), BasicXmlUtil.getLocalName(element.getName())));
		if(info != null){
			final String tooltipText = info.getTooltipText();
			// Only a tooltip has an effect here. It becomes the annotation and also makes an
			// ExtendedElement read-only.
			if(tooltipText != null){
				element.setAnnotation(tooltipText);
				if (element instanceof ExtendedElement){
					((ExtendedElement)element).setReadOnly(true);
				}
			}
		}
	}

	/**
	 * Filters a set of elements by given bundle
	 * 
	 * @param elemts The elements that will be filtered
	 * @param bundle The bundle that contains the patterns.
	 *   Can be {@code null} in which case all elements
	 *   are accepted.
	 * @return A list containing only the elements that are
	 *   possible for the bundle, provided of course
	 *   that they are not rejected by it.
	 */
	private static List<CIElement> filterByBundle(final List<CIElement> elemts, final ProposalsBundle bundle) {
	  // The result holds the elements that the bundle declares possible and does not reject.
	  final List<CIElement> elements;
	  if(bundle != null){
	    elements = new ArrayList<CIElement>();
	    for(final CIElement e : elemts){
	      String ns = e.getNamespace();
	      // A null namespace is compared as "", the no-namespace form QName uses.
	      if(ns == null){
	        ns = "";
	      }
	      final String name = BasicXmlUtil.getLocalName(e.getName());
	      if(bundle.isPossible(ns, name) && !bundle.isRejected(ns, name)){
	        elements.add(e);
	      }
	    }
	  } else{
	    // With no bundle, the input list itself is returned, not a copy.
	    elements = elemts;
	  }
	  return elements;
	}

	/**
	 * Wraps the element in an element that
	 * is aware of the configured model. The xmlns declaration
	 * flag is turned off if the given mapping already has
	 * a prefix for the element namespace.
	 * 
	 * @param element The element to wrap.
	 * @param nsMap A mapping to use when computing the
	 *   necessary prefixes. The mapping object is cloned
	 *   internally for the wrapping elements.
	 * @return A new wrapping element
	 *   in which the nameing is done within the
	 *   given namespace map.
	 * @param context the XML context.
	 */
	private CIElement wrapElement(final Context context, CIElement element, final ProxyNamespaceMapping nsMap){
    // Callers without a context, such as wrapElements, get a fresh one built on the given mapping.
    Context ctx = context;
    if(ctx == null){
      ctx = new Context();
      ctx.setPrefixNamespaceMapping(nsMap);
    }
    
	  // The context is cloned so that pushing the element leaves the caller's context untouched.
	  // The wrapper's bundles are then computed for the path one level deeper, inside this
	  // element.
	  Context c = (Context)ctx.clone();
	  final ContextElement cep = new ContextElement();
	  cep.setQName(element.getName());
	  cep.setNamespace(element.getNamespace());
	  c.pushContextElement(cep, null);
	  String ns = element.getNamespace();
	  boolean xmlnsDeclarable = element.isDeclareXmlns();
	  // No xmlns declaration is proposed when the mapping already has a prefix for the namespace,
	  // the default "" prefix included.
	  if(nsMap != null && nsMap.getPrefixForNamespace(ns) != null){
	    xmlnsDeclarable = false;
	  }
	  final CCConfiguration info = getConfiguration2();
	  // The mapping is cloned so each wrapper can extend its own copy, as getGuessElements does,
	  // without affecting siblings.
	  element = new WrappingElement(
	      element,
	      c,
	      info.getElementProposalsBundle(c),
	      info.getAttributeProposalsBundle(c), 
	      nsMap != null ? (ProxyNamespaceMapping)nsMap.clone() : new ProxyNamespaceMapping(),
	      xmlnsDeclarable
	    );
	  return element;
	}
	
	  
  /**
   * Filters the given list of {@link CIAttribute} objects 
   * according to the configuration.
   * @param context The context holding the path under which
   * the element is met.
   * @param attr The full collection of attributes, usually gotten
   * from the schema for the concerned element.
   * @return a list of attributes that match the configuration or as beeing
   * part of the configuration.
   *
   */
  @Override
  public List<CIAttribute> filterAttributes(final Context context, final List<CIAttribute> attr) {

    List<CIAttribute> attributes = attr;

    if(attributes != null) {
      
      CCConfiguration config = getConfiguration2();

      // With attributes configured, the context must be non-null, since its mapping is read
      // directly.
      if(config.areConfiguredAttributes()) {
        final ProxyNamespaceMapping nsMapping = context.getPrefixNamespaceMapping();

        final ProposalsBundle attributeBundle = config.getAttributeProposalsBundle(context);
        if (log.isDebugEnabled()) {
          log.debug("The attributes bundle for this path: " + context + " is " + attributeBundle);
        }      	
        
        // The context bundle is applied first and the global bundle second, so an attribute must
        // pass both. Either pass may mark it required.
        attributes = filterAttributesByBundle(attributeBundle, attributes, nsMapping);
        final ConfiguredProposalsBundle absoluteAttributesBundle = config.getAllPossibleAttributes();
        if (absoluteAttributesBundle != null) {
          if (log.isDebugEnabled()) {
            log.debug("Using the all possible attributes bundle.");
          }
          attributes = filterAttributesByBundle(absoluteAttributesBundle, attributes, nsMapping);
        }
        
        if(log.isDebugEnabled()) {
          log.debug("The content completion list after filtering attributes not specified in the configuration bundle: " + attributes);
        }
      }
    }

    return attributes;

  }  //  END filterAttributes()

  /**
   * Filters a set of {@link CIAttribute} objects according to 
   * the given bundle if any.
   * <p>
   * Attributes required by the bundle are cloned, marked as
   * required and get the default value from the bundle, if any.
   * </p>
   * @param attributeBundle The bundle controlling the filtering.
   * @param attributes The attributes that are to be filtered.
   * @param nsMapping A namespace mapping that may help
   * to match attributes by namespace. This parameter may be
   * {@code null}
   * @return A list of {@link CIAttribute} objects that match
   * the pattern defined in the given bundle, or the given
   * attributes if the bundle is {@code null}.
   */
  private List<CIAttribute> filterAttributesByBundle(final ProposalsBundle attributeBundle, final List<CIAttribute> attributes, final ProxyNamespaceMapping nsMapping) {
    final List<CIAttribute> filteredAttrs;
    
    if(attributeBundle != null){
      filteredAttrs = new ArrayList<CIAttribute>();
      for(CIAttribute attr : attributes){
        String ns = attr.getNamespace();
        if(ns == null){
          ns = "";
        }
        final String aName = attr.getName();
        String name;
        
        // For prefixed names only the local part is matched. If the attribute has no namespace,
        // one is resolved from its prefix. For example, "xl:href" becomes local part "href" in the
        // namespace mapped to "xl".
        if (aName.contains(":")) {
        	name = BasicXmlUtil.getLocalName(aName);
        	if ("".equals(ns) && nsMapping != null) {
        		ns = nsMapping.getNamespaceForAttributePrefix(BasicXmlUtil.getProxy(aName));
        	}
        	
        } else {
        	name = aName;
        }
        
        // When attributeBundle is non-null, attributes must be non-null as well.
        if(attributeBundle.isPossible(ns, name) && !attributeBundle.isRejected(ns, name)){
          if (log.isDebugEnabled()) {
            log.debug("The Bundle accepts the name " + name);
          }
          if(attributeBundle.isRequired(ns, name)){
            if (log.isDebugEnabled()) {
              log.debug("The Bundle requires the name " + name);
            }
            
            // The attribute is cloned so that marking it required and setting its default do not
            // change the schema's shared instance.
            try {
              attr = (CIAttribute)attr.clone();
            } catch (CloneNotSupportedException e) {
              log.error(e.getMessage(), e);
            }
            
            attr.setRequired(true);
            final String defVal = attributeBundle.getDefaultValue(ns, name);
            if(defVal != null){
              attr.setDefaultValue(defVal);
            }
          }
          filteredAttrs.add(attr);
        }
      }
    } else{
      filteredAttrs = attributes;
    }
    return filteredAttrs;
  }


  @Override
  public CIElement completeElement(final Context context, final CIElement element) {
    if(element != null) {

      CCConfiguration config = getConfiguration2();

      if(config.areConfiguredAttributes()) {
    	// The list is copied so the element's own list is never the one filtered and handed back.
    	List attributes = element.getAttributes();
    	if (log.isDebugEnabled()) {
    		log.debug(" Attributes " + attributes);
    	}
    	
        if(attributes != null) {
        	ArrayList<CIAttribute> newAttributes = new ArrayList<CIAttribute>(attributes);
        	if (log.isDebugEnabled()) {
        		log.debug("Yes, are configured attributes.");
        	}
        	element.setAttributes(filterAttributes(context, newAttributes));
        }      	
      }
      if(config.areConfiguredElementRenderings()){
        applyRenderingInformation(element);
      }

      //  Also, if there is a content type associated with the element, we'll
      //  go with it
      if (config.areConfiguredElements()) {

        ProposalsBundle elementsBundle = config.getElementProposalsBundle(context);
        if(elementsBundle != null){
          int contType = elementsBundle.getContentType();
          // -1 means the bundle sets no content type, so the element keeps its own.
          if(contType != -1){
            element.setContentType(contType);
          }
        }
      }
    }
    return element;
  }

  @Override
  public List<CIElement> wrapElements(final List<CIElement> list, final ProxyNamespaceMapping nSpaceMap) {
    List<CIElement> listEl = list;
    if(list != null){
    	
      CCConfiguration config = getConfiguration2();

      // Only the global bundle applies here, since no context is available for a path-specific
      // one.
      if(config.areConfiguredElements()){
        listEl = filterByBundle(listEl, config.getAllPossibleElements());
      }
      
      ProxyNamespaceMapping nsMap = nSpaceMap;
      if(nsMap == null){
        nsMap = new ProxyNamespaceMapping();
      }
      final int allElements = listEl.size();
      for (int i = 0; i < allElements; i++) {
        CIElement element = listEl.get(i);
        // Elements that are already wrapped are kept as they are, which avoids nesting one wrapper
        // inside another.
        if (!(element instanceof WrappingElement)) {
          // We might just have a wrapping element, in which case we don't
          // need to wrap again for no good reason
          element = wrapElement(null, element, nsMap);
        }
        listEl.set(i, element);
      }
      applyRenderingInformations(listEl);
    }
    return listEl;
  }
  
  private void applyRenderingInformations(final List<CIElement> elements){
    if(elements != null){
      final CCConfiguration config = getConfiguration2();
      if(config.areConfiguredElementRenderings()){
        for (CIElement element : elements) {
          applyRenderingInformation(element);          
        }
      }
    }
  }

	@Override
	public boolean matchesSingleGuess(NodeRef ref) {
		boolean isMindTheGap = false;
		
		if (ref.getElementsContext() != null) {
			// The check only runs when the node has no preceding siblings.
			if ((ref.getPreviousSiblingElements() == null) || (ref.getPreviousSiblingElements().isEmpty())) {
				// Use the context element trick.
				final Object clonedSubject = ref.clone();
				// The work is done on a clone, so clearing its siblings and popping its stack
				// leave ref unchanged.
				final WhatElementsCanGoHereContext cloned = ((NodeRef)clonedSubject).getElementsContext();
				
				cloned.setPreviousSiblingElements(new ArrayList<>());
				cloned.setNextSiblingElements(new ArrayList<>());

				final Stack<ContextElement> elementStack = cloned.getElementStack();
				if (!elementStack.isEmpty()) {
					// The innermost context element is removed and offered as the only candidate
					// one level up. Filtering wraps it with the bundle for its content.
					final ContextElement previous = elementStack.pop();
					
					final List<CIElement> guesses = new ArrayList<CIElement>(1);
					guesses.add(toCIElement(previous));
					
					final List<CIElement> filteredGuesses = filterElements(cloned, guesses);
					if ((filteredGuesses != null) && (!filteredGuesses.isEmpty())) {
						final CIElement filter = filteredGuesses.get(0);
						// Only the first guess of the wrapped element is compared, by QName, with
						// the referenced element. Any mismatch or empty result gives false.
						final List<CIElement> elements = filter.getGuessElements();
						if ((elements != null) && (!elements.isEmpty())) {
							final CIElement guess = elements.get(0);
							if (Equaler.verifyEquals(guess.getQName(), ref.getReferencedElement().getQName())) {
								isMindTheGap = true;
							} else {
								isMindTheGap = false;	
							}
						}
					}
				}
			}
		}
		
		return isMindTheGap;
	}
	
	private CIElement toCIElement(ContextElement ctx) {
		final ElementBase result = new ElementBase();
		result.setName(String.valueOf(ctx.getQName()));
		result.setNamespace(ctx.getNamespace());
		return result;
	}




	/**
   * A wrapping element that is aware of the associated model
   * for assigning default values and rearenging the back ground
   * color if necessary.
   */
  private class WrappingElement extends DelegatingCIElement {

	private boolean declareXmlns;
	private Context context;



	private ProxyNamespaceMapping mapping;

	private final ProposalsBundle elementBundle;

	private final ProposalsBundle attributeBundle;
	/**
	 * Constructs a new instance.
	 * 
	 * @param element The element that is filtered/wrapped
	 * @param context The context under which the element is found
	 * @param elBundle The bundle describing it's allowed sub-elements
	 * @param attrBundle The bundle describing the attributes
	 * @param mapping The namespace mapping used for lookups
	 * @param declXmlns The value for the declare XMLns flag.
	 */
    public WrappingElement(CIElement element,
        Context context,
        ProposalsBundle elBundle,
        ProposalsBundle attrBundle,
        ProxyNamespaceMapping mapping,
        boolean declXmlns
        ) {
      super(element, element.getPrefix(), element.getNamespace());
      while(element instanceof WrappingElement){
        element = ((WrappingElement)element).getDelegate();
        log.error("Wrapping the wrapped element This should not happen! The real element was " + element);
      }
      this.mapping = mapping;
      this.attributeBundle = attrBundle;
      this.elementBundle = elBundle;
      this.context = context;
      this.declareXmlns = declXmlns;
      // Rendering is applied once, at construction, so every wrapper carries the configured
      // tooltip.
      applyRenderingInformation(this);
    }
    
    @Override
    public boolean isDeclareXmlns() {
    	return declareXmlns;
    }
    
    /**
     * If some prefix is set for the associated namespace,
     * then it will return that. Otherwise it will return the
     * prefix of the wrapped element name, or an empty string.
     * @return The prefix for the namespace of this element.
     */
    @Override
    public String getPrefix() {
    	// A prefix mapped for the namespace wins. The prefix from the wrapped name is used when
    	// none is mapped, or when the mapped one is "" and minOccurs is 1. For example, a
    	// namespace mapped to "" with name "x:p" and minOccurs 1 gives "x". A null result becomes
    	// "".
    	String value = mapping.getPrefixForNamespace(getNamespace());

        boolean proxyPrefix = value == null;
        if (!proxyPrefix && getMinOccurs() == 1) {
        	proxyPrefix = "".equals(value);
        }
        
        if (proxyPrefix) {
	      value = BasicXmlUtil.getProxy(super.getName());
        }
       
        if(value == null){
          value = "";
        }
        
        return value;
    }
    
    /**
     * Gets the local name of this element.
     * @return The local name of the element.
     */
    @Override
    public String getName() {
      // The prefix is dropped here because getPrefix supplies it separately.
      return BasicXmlUtil.getLocalName(super.getName());
    }
    
    /**
     * Checks if there is a declared prefix for the namespace of
     * this element.
     * 
     * @return true if there is a declared or default prefix,
     * false otherwise.
     */
    @Override
    public boolean hasPrefix() {
        // The default "" prefix also counts as declared.
        return  mapping.getPrefixForNamespace(getNamespace()) != null;
    }
    
    /**
     * Gets the attributes that are to be displayed for the selection
     * of this element. The attributes are filtered by the associated
     * attribute bundle and the required ones, with their default values
     * if present, are set on the context element of this element.
     * 
     * @return A list of {@link CIAttribute} elements specifing
     * the attribute to display for this element.
     */
    @Override
    public List<CIAttribute> getAttributes() {
      List attributes = super.getAttributes();
      List<CIAttribute> newAttrs = attributes != null ? filterAttributesByBundle(attributeBundle, attributes, mapping) : null;

      
      // As a side effect, the top of the cloned context, the element itself, receives one
      // attribute per required attribute. Each call replaces that array.
      ContextElement ctxEl = context.getElementStack().peek();
      if (newAttrs != null) {
        List<Attribute> newAttrsList = new ArrayList<Attribute>();
        for (CIAttribute a : newAttrs) {
          if (a.isRequired()){
            final String defaultValue = a.getDefaultValue();
            // A required attribute without a default is given an empty value.
            final Attribute att = new Attribute(a.getName(), defaultValue == null ? "" : defaultValue, a.getNamespace(), a.getPrefix());
            newAttrsList.add(att);
          }
        }
        Attribute[] newAttributes = newAttrsList.toArray(new Attribute[0]);
        ctxEl.setAttributes(newAttributes);
      }
      return newAttrs;
    }

    /**
     * Gets the list of guess elements that can go into this element.
     * If the element bundle defines insert elements, they are looked
     * up with the {@link ElementLookup} provided as constructor argument,
     * otherwise the guess elements of the wrapped element are wrapped.
     * 
     * @return A list of {@link CIElement} objects, or {@code null}
     * if this element has no guess elements.
     */
    @Override
    public List getGuessElements() {
        // Children are wrapped under a copy that also maps this element's namespace to its prefix,
        // so they resolve the same prefix.
        ProxyNamespaceMapping nsMap = (ProxyNamespaceMapping)mapping.clone();
        if(getNamespace() != null && ! nsMap.getNamespaces().contains(getNamespace())){
          String prefix = getPrefix();
          if(prefix == null){
            prefix = "";
          }
          nsMap.addMapping(prefix, getNamespace());
        }
        final QName[] insertEls;
        if (elementBundle != null) {
          insertEls = elementBundle.getInsertElements();
        } else {
          insertEls = null;
        }
        final List<CIElement> el;
        // When insert elements are configured, they replace the schema's guesses entirely and are
        // looked up in the configured order.
        if (insertEls == null) { //  No configuration, nothing to worry...
          
          if (log.isDebugEnabled()) {
          	log.debug("This element has no configured model: '" + getName() + "' - just wrapping its children.");
          }
          
          List guessElements = super.getGuessElements();
          if(guessElements != null) {
            el = new ArrayList<CIElement>(guessElements.size());
	        for (Object he : guessElements) {
	            CIElement wrappedCIElement = wrapElement(context, (CIElement)he, nsMap);
	            el.add(wrappedCIElement);
	        }
          } else{
            // A null guess list stays null rather than becoming empty.
            el = null;
          }
        } else{

        	if (log.isDebugEnabled()) {
        		log.debug("This element is configured: '" + getName() + "' - wrapping the CIElements comming from the provider.");
        	}
        	
          el = new ArrayList<CIElement>();
          for (QName e : insertEls) {
            final CIElement instance = 
            		elementLookup.lookupElement(context, e.getLocalPart(), e.getNamespaceURI());
            // Names the lookup cannot find are logged and skipped, so the result may be empty.
            if (instance != null) {
              //  An element that is already wrapped is used as it is
        	  final CIElement richElement;
              if (instance instanceof WrappingElement) {
            	richElement = instance;
              } else {  //  We combine the two worlds
                CIElement wrappedCIElement = wrapElement(context, instance, nsMap);
                richElement = wrappedCIElement;
              }
              
              el.add(richElement);
            } else {
          	log.warn("The element '" + e + "' specified in the configuration for the element '" + context + "' with the model '" + elementBundle + "' is not found in the schema.");
            }
          }
        }
        if (log.isDebugEnabled()) {
        	log.debug("Result of the guess was " + el);
        }
        return el;
    }

  }


}
