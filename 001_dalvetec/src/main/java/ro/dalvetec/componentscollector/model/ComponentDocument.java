package ro.dalvetec.componentscollector.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.componentscollector.ResourceComponents;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * A representation for collected components. This corresponds to a single XSLT file.
 * 
 */
public class ComponentDocument implements ResourceComponents<ComponentDescriptor, ComponentLocation> {
	// Document's URL.
	private URL url;
	// The collected data.
	private List<ComponentDescriptor> components;
	// The referenced documents (includes and imports).
	private List<ComponentLocation> references;
	// Last modification timestamp.
	private long timestamp;
	// Document name (set to the stylesheet version).
	private String name;

  /**
   * The list of URLs of locations from which component information was collected.
   */
	private final ArrayList<String> collectedFrom = new ArrayList<String> ();

	/**
	 * Stays null until the first top-level XSLT element is parsed. The setter stores a clone, so
	 * later prefix scope changes in the parser do not reach this copy.
	 */
	private ProxyNamespaceMapping namespaceMapping = null;
	/**
	 * Initialize document representation.
	 * 
	 * @param url
	 *            Document's URL.
	 */
	public ComponentDocument(URL url) {
		this.url = url;
	}
	
	/**
   * Return the namespace mapping associated with this set of components.
   * 
   * @return the namespace mapping
   */
  public ProxyNamespaceMapping getNamespaceMapping() {
    return namespaceMapping;
  }
  
  /**
   * Set the proxy to namespace mapping associated with this components.
   * 
   * @param mapping the namespace mapping
   */
  public void setNamespaceMapping(ProxyNamespaceMapping mapping) {
    // A clone is taken because the parser keeps adding and removing prefixes as scopes open and
    // close. A null mapping throws here.
    this.namespaceMapping = (ProxyNamespaceMapping) mapping.clone();
  }

	/**
	 * @see ro.dalvetec.componentscollector.ResourceComponents#getComponents()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ComponentDescriptor> getComponents() {
		// Lists are created lazily, so a document with no components returns the shared immutable
		// empty list, and callers must not add to it.
		return components == null ? Collections.EMPTY_LIST : components;
	}
	
	/**
	 * @see ro.dalvetec.componentscollector.ResourceComponents#getDirectives()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ComponentLocation> getDirectives() {
		return references == null ? Collections.EMPTY_LIST : references;
	}

	/**
	 * @see ro.dalvetec.componentscollector.ResourceComponents#getLastModified()
	 */
	@Override
	public long getLastModified() {
		return timestamp;
	}

	/**
	 * @see ro.dalvetec.componentscollector.ResourceComponents#getUrl()
	 */
	@Override
	public URL getUrl() {
		return url;
	}

	/**
	 * @return The document name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set references.
	 * 
	 * @param references
	 *            List of references.
	 */
	public void setReferences(List<ComponentLocation> references) {
		// Keeps the caller's list itself, so a later addReference appends to that same list.
		this.references = references;
	}
	
	/**
	 * Set the document name.
	 * @param name The name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append('\n').append("URL: " + url);
		sb.append('\n').append("Components: " + components);
		return sb.toString();
	}
	/**
	 * Set last modification timestamp.
	 * @param timestamp Last modification timestamp.
	 */
	public void setTimestamp(long timestamp){
		// The parser sets this after super.parse() returns, from the handler's timestamp.
		this.timestamp = timestamp; 
	}
	
	/**
	 * Add a new ComponentInfo node.
	 * 
	 * @param descr ComponentInfo
	 */
	public void addComponent(ComponentDescriptor descr){
		// Created on the first add, so a document without components keeps a null list.
		if(components == null){
			components = new ArrayList<ComponentDescriptor>();
		}
		components.add(descr);
	}
	
	/**
	 * Add a new reference
	 * 
	 * @param descr Reference
	 */
	public void addReference(ComponentLocation descr){
		if(references == null){
			references = new ArrayList<ComponentLocation>();
		}
		references.add(descr); 
	}

  /**
   * {@inheritDoc}
   */
  @Override
  public void addCollectedFrom(String from) {
    collectedFrom.add(from);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> getCollectedFrom() {
    // Returns the live list, not a copy.
    return collectedFrom;
  }
}
