package ro.dalvetec.componentscollector.schematron;

import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.componentscollector.ComponentSAXHandler;
import ro.dalvetec.componentscollector.ComponentsCollector;
import ro.dalvetec.componentscollector.ComponentsCollectorUtil;
import ro.dalvetec.componentscollector.InputSourceResolver;
import ro.dalvetec.componentscollector.XsdEntityResolver;
import ro.dalvetec.exml.editor.validate.ValidationState;

/**
 * Parser for creating SchematronSchema-s.
 *
 */
public class SchematronSchemaParser extends ComponentSAXHandler<SchematronSchema, SchematronComponent> {
  /**
   * The default resolver.
   */
  private static final XsdEntityResolver DEFAULT_COLLECTOR = new XsdEntityResolver();

  /**
   * This component will be built; currently it is at initial state (empty).
   */
  private SchematronSchema schema;
  
  /** The ID of the pattern currently being parsed. */
  private String currentPatternId = null;
  
  /**
	 * @see ro.dalvetec.componentscollector.ComponentSAXHandler#ComponentSAXHandler(URL, EntityResolver, ValidationState, boolean, boolean)
	 */
	public SchematronSchemaParser(URL editorMainFile, ValidationState state) {
		// No entity resolver is passed here; getResolver() supplies the shared static one.
		super(editorMainFile, null, state, true, false);
	}
	  
  /**
   * Creates a Schematron component for the given element and binds it
   * to the current schema.
   *
   * @param  namespace The namespace of the element.
   * @param  localName The local name of the element.
   * @param  name The qualified name of the element.
   * @param  atts The attributes of the element.
   *
   * @return The created component, or <code>null</code>.
   */
	@Override
  protected SchematronComponent createComponent(String namespace, String localName, 
			String name, Attributes atts) throws SAXException {
  	SchematronComponent component = null;
		
		// Both the ISO Schematron namespace and the older ASCC one are accepted. Elements in any
		// other namespace yield null.
		if(("http://purl.oclc.org/dsdl/schematron".equals(namespace)
      		||"http://www.ascc.net/xml/schematron".equals(namespace))) {
			if(SchematronComponent.PATTERN_NAME.equals(localName)){
				// Assigned even when the id is missing. Rules inside a pattern without an id are
				// therefore not recorded.
				currentPatternId = atts.getValue("id");
				if(currentPatternId != null) {
					int[] crtPos = getCurrentPosition();
					int line = crtPos[0];
					int col = crtPos[1];
					component = new SchematronComponent(currentPatternId, getSystemURL(), SchematronComponent.PATTERN_KIND, line, col);
					
					// Only the exact value "true" marks the component abstract; other values leave
					// it false.
					if("true".equals(atts.getValue("abstract"))) {
						component.setCustomProperty(SchematronComponent.ABSTRACT_PROPERTY, Boolean.TRUE);
					}	
					setAttributePosition(component, "id");
					
					schema.addComponent(component);
				} 
			} else if("include".equals(localName)) {
				String includedLoc = atts.getValue("href");
				
				// An include produces no component, only a directive. An href that cannot be
				// resolved is dropped.
				if(includedLoc != null) {
					//if we have the includedLoc as /../sch#myPattern cut the part after #
					int ind = includedLoc.indexOf("#");
					
					if(ind != -1) {
						// A fragment is cut off, so "a.sch#p1" resolves as "a.sch".
						includedLoc = includedLoc.substring(0, ind);
					}

					URL resolvedURL = ComponentsCollectorUtil.resolveComponentURL(includedLoc, null, getResolver(), getSystemURL());
					if(resolvedURL != null) {
						schema.addInclude(new SchematronSource(resolvedURL));
					}
				} 
				
			} else if("phase".equals(localName)) {
				String id = atts.getValue("id");
				
				if(id != null) {
					int[] crtPos = getCurrentPosition();
					int line = crtPos[0];
					int col = crtPos[1];
					// A phase is recorded with STRING_KIND, so its type name is "string".
					component = new SchematronComponent(id, getSystemURL(), SchematronComponent.STRING_KIND, line, col);
					setAttributePosition(component, "id");
					schema.addComponent(component);
				} 
				
			} else if(SchematronComponent.RULE_NAME.equals(localName)) {
				String id = atts.getValue("id");
				
				// A rule needs its own id and an enclosing pattern with an id. The pattern id
				// becomes its parent pattern.
				if(id != null && currentPatternId != null) {
					int[] crtPos = getCurrentPosition();
					int line = crtPos[0];
					int col = crtPos[1];
					component = new SchematronComponent(id, getSystemURL(), SchematronComponent.RULE_KIND, line, col);
					component.setCustomProperty(SchematronComponent.PARENT_PATTERN_PROPERTY, currentPatternId);
					
					if("true".equals(atts.getValue("abstract"))) {
						component.setCustomProperty(SchematronComponent.ABSTRACT_PROPERTY, Boolean.TRUE);
					}	
					
					setAttributePosition(component, "id");
					schema.addComponent(component);
				}
				
			} else if(SchematronComponent.DIAGNOSTIC_NAME.equals(localName)) {
				String id = atts.getValue("id");
				
				if(id != null) {
					int[] crtPos = getCurrentPosition();
					int line = crtPos[0];
					int col = crtPos[1];
					component = new SchematronComponent(id, getSystemURL(), SchematronComponent.DIAGNOSTIC_KIND, line, col);
					setAttributePosition(component, "id");
					schema.addComponent(component);
				} 
				
			} else if(SchematronComponent.PROPERTY_NAME.equals(localName)) {
				String id = atts.getValue("id");
				
				if(id != null) {
					int[] crtPos = getCurrentPosition();
					int line = crtPos[0];
					int col = crtPos[1];
					component = new SchematronComponent(id, getSystemURL(), SchematronComponent.PROPERTY_KIND, line, col);
					setAttributePosition(component, "id");
					schema.addComponent(component);
				} 
			}
		}
		
		return component;
  }
	
	/**
	  * Receive notification of character data.
	  */
	@Override
	public void characters (char ch[], int start, int length) throws org.xml.sax.SAXException {
	}
  /**
   * Signals the start of a CDATA section.
   */
	public void startCDATA () throws org.xml.sax.SAXException {
	}
  /**
   * Signals the end of a CDATA Section.
   */
	@Override
  public void endCDATA () throws org.xml.sax.SAXException {
	}
	
	/**
	 * @see ro.dalvetec.componentscollector.ComponentSAXHandler#getResolver()
	 */
	@Override
	protected InputSourceResolver getResolver() {
		return DEFAULT_COLLECTOR;
	}

	/**
	 * Returns the component collector.
	 *
	 * @return The component collector.
	 */
	@Override
	public SchematronSchema getResourceCollector() {
		return schema;
	}
  
	/**
	 * Mappings go into the collected namespaces that ComponentsCollector reads and are not removed when
	 * their scope ends.
	 */
	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		collectedNamespaces.addMapping(prefix, uri);
	}

	@Override
	public void endPrefixMapping(String prefix)
	throws SAXException {

	}
	
	/**
   * Performs the parsing.
   */
	@Override
	public void parse() throws ComponentParseException {
		 // A fresh schema must exist before super.parse() starts firing createComponent, which
		 // adds to it. Each parse replaces the previous schema.
		 schema = new SchematronSchema(getSystemURL());
		 super.parse();
	}

	/**
	 * @see ro.dalvetec.componentscollector.ComponentSAXHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if(("http://purl.oclc.org/dsdl/schematron".equals(uri)
	      		||"http://www.ascc.net/xml/schematron".equals(uri))
	      	&& (SchematronComponent.PATTERN_NAME.equals(localName))) {
			
			// Cleared at the pattern's end so later rules are not linked to it.
			currentPatternId = null;
		}
		
		// The superclass must still see every end tag.
		super.endElement(uri, localName, name);
	}
}
