/*
 * Collects the top-level XSLT declarations of one stylesheet into a ComponentDocument as SAX
 * events arrive. parse() must start each pass: it creates the document, lets the superclass drive
 * the callbacks, then stores the timestamp. createComponent dispatches on element depth. Depth 1
 * reads the stylesheet element's default-mode and version. Depth 2 turns XSLT declarations into
 * descriptors and include/import hrefs into references. Depth 3 attaches xsl:param children to the
 * enclosing function or template. The prefix-mapping callbacks keep namespaceMapping in step with
 * the scopes, so prefixed names resolve. The last comment seen is held as the annotation for the
 * next element.
 */
package ro.dalvetec.componentscollector.model;

import java.net.URL;
import java.util.List;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.CatalogEntityResolver;
import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.componentscollector.ComponentSAXHandler;
import ro.dalvetec.componentscollector.ComponentsCollectorUtil;
import ro.dalvetec.componentscollector.InputSourceResolver;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Collects XSLT components.
 * 
 * <p>
 * e.g.
 * 
 * <pre>
 * 	&lt;xsl:template mode=&quot;spc&quot; match=&quot;*&quot; name=&quot;&quot;&gt;
 * 		&lt;xsl:param name=&quot;param1&quot;/&gt;
 * 	&lt;/xsl:template&gt;
 * 	&lt;xsl:param name=&quot;ca&quot;/&gt;
 * </pre>
 * 
 * </p>
 * 
 */
public class XslComponentParser extends ComponentSAXHandler<ComponentDocument, ComponentDescriptor>{
	
	/**
	 * Document data.
	 */
	private ComponentDocument document;
	/**
	 * Set to non-null value if parsing a template.
	 */
	private	TemplateComponent currentTemplate = null;

	/**
	 * Resolver for the referenced documents.
	 */
	private static final CatalogEntityResolver COMPONENT_HELPER = new CatalogEntityResolver();

  /** A comment encountered before the component element */
  private String pendingComment = null;

	/** The modes that are considered to be the default. This applies to the modes declared on the <xsl:stylesheet> element, if there are any.*/
	private String defaultMode;
	
	/**
	 * Constructor.
	 * 
	 * @param url The parsed URL.
	 * @param caller The validation caller.
	 * @param isCallerInClasspath Flag passed to the superclass.
	 */
	public XslComponentParser(URL url, ValidationState caller, boolean isCallerInClasspath){
		super(url, null, caller, false, isCallerInClasspath);
	}
	
	@Override
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
	  // namespaceMapping holds the bindings currently in scope and is pruned in endPrefixMapping.
	  // collectedNamespaces is not touched there, so it keeps every prefix seen in the document.
	  namespaceMapping.addMapping(prefix, uri);
      // Also collect the prefix
      collectedNamespaces.addMapping(prefix, uri);
    }
 
	@Override
    public void endPrefixMapping(String prefix) throws SAXException {
	  // Removes the binding when its declaring element closes, so later names no longer resolve
	  // through it.
	  namespaceMapping.removeByPrefix(prefix);
	}
	
	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {
	  // The superclass still receives the comment. A later comment replaces an earlier one, and
	  // createComponent clears it after every element. So only a comment with no element between
	  // it and a declaration becomes that declaration's annotation.
	  super.comment(ch, start, length);
	  
	  pendingComment = new String(ch, start, length);
	}

	/**
	 * @see ro.dalvetec.componentscollector.ComponentSAXHandler#createComponent(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	protected ComponentDescriptor createComponent(String uri, String localName, 
			String qName, Attributes attrs) throws SAXException {
		
	  // Stays null for every element that is not a collected top-level declaration. Only the depth
	  // 2 branch assigns it.
	  ComponentDescriptor node = null;
		// Depth 1 is treated as the root stylesheet element, depth 2 as top-level declarations,
		// and depth 3 as their children.
		switch (getDepth()) {
	      case 1:
	          if ("http://www.w3.org/1999/XSL/Transform".equals(uri)
	              && ("stylesheet".equals(localName) || "transform".equals(localName))){
	              // Kept for the rest of the parse and passed to every template created
	              // afterwards.
	              defaultMode = attrs.getValue("default-mode");
	              String version = attrs.getValue("version");
	              // A missing or blank version names the document "1.0". For example, version="  "
	              // gives "1.0", while version=" 3.0 " is stored untrimmed as " 3.0 ".
	              document.setName((version != null && !version.trim().isEmpty()) ? version : "1.0");
	          }
	          break;
	      case 2:
	    	  if("http://www.w3.org/1999/XSL/Transform".equals(uri)){
	    		  // Any new top-level XSLT element ends the previous template. Depth 3 params that
	    		  // follow are then ignored for templates unless this element is itself a
	    		  // collected template.
	    		  currentTemplate = null;
	    		  // The first top-level XSLT element snapshots the in-scope mapping into the
	    		  // document; setNamespaceMapping stores a clone. Later elements leave that
	    		  // snapshot unchanged.
	    		  if (document.getNamespaceMapping() == null) document.setNamespaceMapping(namespaceMapping);

	    		  int [] lineAndColumn = getCurrentPosition();
	    		  int line = lineAndColumn[0];
	    		  int column = lineAndColumn[1];	    		  
	    		  String systemId = getSystemId();

	    		  if("include".equals(localName)){
	    			  // Includes pass useSystemIdOverride and imports pass true. An import is
	    			  // therefore always recorded with type 0, and an include with 0 or 1
	    			  // depending on that flag.
	    			  addReferenceFromHref(attrs.getValue("href"), useSystemIdOverride);
	    		  } else if("import".equals(localName)){
	    			  addReferenceFromHref(attrs.getValue("href"), true);
	    		  } else if("output".equals(localName)){
	    			  String name = attrs.getValue("name");
	    			  if(name != null){
	    				  String prefix = BasicXmlUtil.getProxy(name);
	    				  // Only a non-empty prefix is resolved against the in-scope bindings;
	    				  // otherwise the namespace is null. The full qname goes to the
	    				  // descriptor, which splits it into local name and proxy.
	    				  String nsURI = prefix == null || prefix.isEmpty() ? null : namespaceMapping.getNamespaceForPrefix(prefix);
                    node = new ComponentDescriptor(nsURI, name, 
                        ComponentDescriptor.OUTPUT, systemId, line, column, pendingComment);
                    setAttributePosition(node, "name");
                    document.addComponent(node);
	    			  }
	    		  } else if("key".equals(localName)){
	    			  String name = attrs.getValue("name");
	    			  if(name != null){
	    				  String prefix = BasicXmlUtil.getProxy(name);
	    				  String nsURI = prefix == null || prefix.isEmpty() ? null : namespaceMapping.getNamespaceForPrefix(prefix);
	    				  node = new ComponentDescriptor(nsURI, name, 
	    						  ComponentDescriptor.KEY, systemId, line, column, pendingComment);
	    				  setAttributePosition(node, "name");
	    				  document.addComponent(node);
	    			  }
	    		  }else if("accumulator".equals(localName)){
                  String name = attrs.getValue("name");
                  if(name != null){
                      String prefix = BasicXmlUtil.getProxy(name);
                      String nsURI = prefix == null || prefix.isEmpty() ? null : namespaceMapping.getNamespaceForPrefix(prefix);
                      node = new ComponentDescriptor(nsURI, name, 
                              ComponentDescriptor.ACCUMULATOR, systemId, line, column, pendingComment);
                      setAttributePosition(node, "name");
                      document.addComponent(node);
                  }
              } else if("attribute-set".equals(localName)){
	    			  String name = attrs.getValue("name");
	    			  if(name != null){
	    				  String prefix = BasicXmlUtil.getProxy(name);
	    				  node = new ComponentDescriptor(
	    						  prefix == null || prefix.isEmpty() ? null : namespaceMapping.getNamespaceForPrefix(prefix), 
	    						  name, 
	    						  ComponentDescriptor.ATTRIBUTE_SET, systemId, line, column, pendingComment);
	    				  setAttributePosition(node, "name");
	    				  document.addComponent(node);
	    			  }
	    		  } else if("template".equals(localName)){
	    			  String name = attrs.getValue("name");
	    			  String match = attrs.getValue("match");
	    			  String modeS = attrs.getValue("mode");
	    			  // A template is collected if it has at least one of name, match or mode. One
	    			  // with none of them adds nothing and leaves currentTemplate null, so its
	    			  // params are dropped.
	    			  if(name != null || match != null || modeS != null){
	    				  String templateName = name;
	    				  String prefix = BasicXmlUtil.getProxy(templateName);
	    				  node = new TemplateComponent(
	    						  prefix == null || prefix.isEmpty() ? null : namespaceMapping.getNamespaceForPrefix(prefix), 
	    						  templateName,
	    						  match, 
	    						  parseModes(modeS, namespaceMapping),
	    						  defaultMode,
	    						  useSystemIdOverride,
	    						  systemId, line, column, pendingComment);
	    				  // Remembered so that xsl:param children at depth 3 are added to this
	    				  // template.
	    				  currentTemplate = (TemplateComponent) node;
	    				  // The name attribute's position is preferred. The match attribute's
	    				  // position is used only when setAttributePosition returns false for
	    				  // name.
	    				  if(!setAttributePosition(node, "name")) {
	    					  setAttributePosition(node, "match");
	    				  }
	    				  document.addComponent(node);
	    			  }
	    		  } else if ("character-map".equals(localName)){
	    			  String name = attrs.getValue("name");
	    			  if(name != null){
	    				  String prefix = BasicXmlUtil.getProxy(name);
	    				  node = new ComponentDescriptor(
	    						  isEmpty(prefix) ? null : namespaceMapping.getNamespaceForPrefix(prefix), 
	    						  name, 
	    						  ComponentDescriptor.CHARACTER_MAP, systemId, line, column, pendingComment);
	    				  setAttributePosition(node, "name");
	    				  document.addComponent(node);
	    			  }
	    		  } else if ("variable".equals(localName)){
	    			  String name = attrs.getValue("name");
	    			  if(name != null){
	    				  String prefix = BasicXmlUtil.getProxy(name);
	    				  node = new VariableComponent(
	    						  isEmpty(prefix) ? null : namespaceMapping.getNamespaceForPrefix(prefix), 
	    						  name,
	    						  systemId,
                                  line,
                                  column,
	    						  attrs.getValue("as"), 
	    						  pendingComment);
	    				  // Only the exact value "yes" sets the private flag. "true" or "1" set it
	    				  // false, and a missing attribute leaves the default false.
	    				  String isStatic = attrs.getValue("static");
	    				  if(isStatic != null){
	    					  ((VariableComponent)node).setPrivate("yes".equals(isStatic));
	    				  }
	    				  setAttributePosition(node, "name");
	    				  document.addComponent(node);
	    			  }
	    		  } else if ("param".equals(localName)){
	    			  String name = attrs.getValue("name");
	    			  if(name != null){
	    				  String prefix = BasicXmlUtil.getProxy(name);
	    				  node = new FileComponentDescriptor(
	    						  isEmpty(prefix) ? null : namespaceMapping.getNamespaceForPrefix(prefix), 
	    						  name,
	    						  systemId,
                                  line,
                                  column,
	    						  attrs.getValue("as"), 
	    						  useSystemIdOverride,
	    						  pendingComment);
	    				  // required and static follow the same exact-"yes" rule. Their absence
	    				  // keeps the defaults of false.
	    				  String isRequired = attrs.getValue("required");
	    				  if(isRequired != null){
	    					  ((FileComponentDescriptor)node).setRequired("yes".equals(isRequired));
	    				  }
	    				  String isStatic = attrs.getValue("static");
	    				  if(isStatic != null){
	    					  ((FileComponentDescriptor)node).setStatic("yes".equals(isStatic));
	    				  }
	    				  setAttributePosition(node, "name");
	    				  document.addComponent(node);
	    			  }
	    		  } else if("function".equals(localName)){
	    			  String name = attrs.getValue("name");
	    			  String asType = attrs.getValue("as");
	    			  if(name != null){
	    				  String n = BasicXmlUtil.getLocalName(name);
	    				  String prefix = BasicXmlUtil.getProxy(name);
	    				  // Functions need a prefixed name whose prefix is bound. For example,
	    				  // name="f:sum" with f bound is collected. A null prefix, or one mapped
	    				  // to no namespace, breaks out of the switch with no component, though
	    				  // pendingComment is still cleared below.
	    				  String namespace = prefix == null ? null : namespaceMapping.getNamespaceForPrefix(prefix);
	    				  if(namespace == null || n == null) {
	    					  break;
	    				  }
	    				  node = new FunctionComponent(
	    						  isEmpty(prefix) ? null : namespaceMapping.getNamespaceForPrefix(prefix), 
	    						  name,
	    						  asType,
                                  systemId,
                                  line,
                                  column,
	    						  pendingComment);
	    				  setAttributePosition(node, "name");
	    				  document.addComponent(node);
	    			  }
	    		  }

	    	  }
	          break;
	      case 3: 
	    	  // The most recently added descriptor is taken as the parent of this child element.
	    	  List<ComponentDescriptor> components = document.getComponents();
	    	  ComponentDescriptor lastComponent = components.isEmpty() ? null :
	    		  components.get(components.size() - 1);
	    	  if ("http://www.w3.org/1999/XSL/Transform".equals(uri)){
	    		  if ("param".equals(localName)){
	    			  // The as value is passed as FunctionParam's third argument, which is the
	    			  // value FunctionComponent prints inside the parentheses of its name
	    			  // attribute.
	    			  if(lastComponent instanceof FunctionComponent){
	    				  String name = attrs.getValue("name");
	    				  String asType = attrs.getValue("as");
	    				  if(name != null){
	    					  String prefix = BasicXmlUtil.getProxy(name);
	    					  String nsURI = prefix == null || prefix.isEmpty() ? null : namespaceMapping.getNamespaceForPrefix(prefix);
	    					  ((FunctionComponent) lastComponent).addParam(new FunctionComponent.FunctionParam(name, nsURI, asType));
	    				  }
	    			  }
	    			  if(currentTemplate != null){
	    				  String name = attrs.getValue("name");
	    				  if(name != null){
	    					  String prefix = BasicXmlUtil.getProxy(name);
	    					  // The short constructor gives template params line and column -1 and
	    					  // no system id. Tunnel, like required, becomes true only for exactly
	    					  // "yes".
	    					  FileComponentDescriptor param = new FileComponentDescriptor(
	    							  prefix == null || prefix.isEmpty() ? null : namespaceMapping.getNamespaceForPrefix(prefix), 
	    							  name,
	    							  attrs.getValue("as"), 
	    							  useSystemIdOverride,
	    							  pendingComment);
	    					  String isRequired = attrs.getValue("required");
	    					  if(isRequired != null){
	    						  param.setRequired("yes".equals(isRequired));
	    					  }
	    					  String isTunnel = attrs.getValue("tunnel");
	    					  if(isTunnel != null){
	    						  param.setTunnel("yes".equals(isTunnel));
	    					  }
	    					  currentTemplate.addParam(param);
	    				  }
	    			  }
	    		  }
	    	  }
	          break;
	      default:
	          break;
		}

		// Cleared after every element at every depth, so a comment annotates at most the next
		// element.
		pendingComment = null;
		return node;
	  
	}
	
	/**
	 * Parse the space separated mode attribute value.
	 * 
	 * @param modeLocal
	 *            Mode value.
	 * @param namespaceMapping The proxy to namespace mapping.
	 *            
	 * @return the parsed modes
	 */
   private QName[] parseModes(String modeLocal, ProxyNamespaceMapping namespaceMapping) {
    	String[] modesStrings;
    	QName[] modes = null;
    	if(modeLocal != null){
    		// Splits on runs of whitespace. For example, "#default m:x" gives the shared
    		// DEFAULT_MODE2 constant and QName(namespace of m, "x", "m"). The constants must be
    		// reused because TemplateComponent compares modes by identity.
    		modesStrings = modeLocal.split("\\s+");
    		modes = new QName[modesStrings.length];
    		for(int i=0; i < modesStrings.length; i++){
    			if("#default".equals(modesStrings[i])) {
    				modes[i] = TemplateComponent.DEFAULT_MODE2;
    			} else if("#all".equals(modesStrings[i])) {
    				modes[i] = TemplateComponent.ALL_MODES;
    			} else {
    				String localName = BasicXmlUtil.getLocalName(modesStrings[i]);
    				String prefix = BasicXmlUtil.getProxy(modesStrings[i]);
    				String nsURI = isEmpty(prefix) ? null : namespaceMapping.getNamespaceForPrefix(prefix);
    				modes[i] = new QName(nsURI, localName, prefix);
    			}
    		}
    	}
    	// A whitespace-only value such as " " splits into zero parts, so it yields null, the same
    	// as a missing mode attribute.
    	return modes != null && modes.length == 0 ? null : modes;
    }

	private boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Get a reference from an href value.
	 * 
	 * @param href Href value.
	 * @param isImport <code>true</code> to record the reference with type 0, otherwise with type 1
	 */
	private void	addReferenceFromHref(String href, boolean isImport){
		// A missing or blank href adds nothing. Otherwise the href is resolved with the catalog
		// resolver against this document's system URL, and a null result is dropped.
		if(href != null && ! "".equals(href.trim())) {
			URL url = ComponentsCollectorUtil.resolveComponentURL(href, null, getResolver(), getSystemURL());
			if(url != null) {
				// ComponentOptions turns type 0 back into true for the referenced document's
				// parser.
				ComponentLocation descr = new ComponentLocation(url, isImport ? 0 : 1);
				document.addReference(descr);
			}
		}
	}
	
	@Override
	protected InputSourceResolver getResolver() {
		// One static resolver is shared by all parser instances.
		return COMPONENT_HELPER;
	}

	/**
	 * @see ro.dalvetec.componentscollector.ComponentSAXHandler#getResourceCollector()
	 */
	@Override
	public ComponentDocument getResourceCollector() {
		// Null until parse() has been called.
		return document;
	}
	
	/**
	 * @see ro.dalvetec.componentscollector.ComponentSAXHandler#parse()
	 */
	@Override
	public void parse() throws ComponentParseException{
		// A fresh document on each parse, so a second call replaces earlier results. The timestamp
		// is copied only after the superclass parse returns, and is not set if it throws.
		document = new ComponentDocument(getSystemURL());
		super.parse();
		document.setTimestamp(timestamp);
	}
}
