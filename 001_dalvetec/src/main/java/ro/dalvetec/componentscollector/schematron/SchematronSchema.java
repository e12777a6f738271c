package ro.dalvetec.componentscollector.schematron;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.componentscollector.ResourceComponents;

/**
 * Represents a Schematron schema.
 */
public class SchematronSchema implements ResourceComponents<SchematronComponent, SchematronSource> {
	/**
	 * The objects corresponding to the predefined Schematron components.
	 * Allocated on demand.
	 */
	private List<SchematronComponent> components;
	/**
	 * List of includes.
	 */
	private List<SchematronSource> includes;
	/**
	 * The last modified.
	 */
	private long lastModified;
	/**
	 * The url.
	 */
	private URL url;
	
	/**
	 * The paths from where the schematron was collected.
	 * The path is a URL
	 */
	private final ArrayList<String> paths = new ArrayList<String>();
	
    /**
     * Constructor.
     * 
     * @param url The url.
     */
    public SchematronSchema(URL url) {
      this.url = url;
    }
	
	/**
	 * Returns components.
	 * 
	 * @return components.
	 */
	@Override
	public List<SchematronComponent> getComponents() {
		// Never null; until the first component is added an immutable empty list is returned.
		// After that it is the live internal list.
		return components == null ? Collections.<SchematronComponent>emptyList() : components;
	}
	/**
	 * Returns directives.
	 * 
	 * @return directives.
	 */
	@Override
	public List<SchematronSource> getDirectives() {
		// Never null; otherwise it is the live internal list, or the list given to setIncludes.
		return includes == null ? Collections.<SchematronSource> emptyList() : includes;
	}
		
	/**
	 * Returns the last modified.
	 * 
	 * @return last modified.
	 */
	@Override
	public long getLastModified() {
		return lastModified;
	}
	
	/**
	 * Returns the url.
	 * 
	 * @return url.
	 */
	@Override
	public URL getUrl() {
		return url;
	}
	
	/**
	 * Sets the includes.
	 *
	 * @param includes The includes to set.
	 */
	public void setIncludes(List<SchematronSource> includes) {
	  // Replaces the list as given. Null restores the empty view, and a later addInclude appends
	  // to the given list.
	  this.includes = includes;
	}
	
	/**
	  * The schema coimponent as string.
	  */
	@Override
	public String toString(){
	StringBuilder buffer = new StringBuilder(super.toString());
	buffer.append('\n').append("URL: " + url);
	// Prints "null" when no component has been added.
	buffer.append('\n').append("Components: " + components);
	  return buffer.toString();
	}
	
	/**
	 * Sets the last modified.
	 * 
	 * @param lastModified last modified.
	 */
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * Adds a include.
	 *
	 * @param i
	 * Object
	 */
	public void addInclude(SchematronSource i) {
	  if(includes == null) {
	    includes = new ArrayList<SchematronSource>();
	  }
	  includes.add(i);
	}
	
	  /**
	   * Adds a Schematron component.
	   *
	   * @param schComponent Object
	   */
	  public void addComponent(SchematronComponent schComponent) {
	    if(components == null) {
          components = new ArrayList<SchematronComponent>();
	    }
	    components.add(schComponent);
	  }

	@Override
	public List<String> getCollectedFrom() {
		// The live internal list, in insertion order; duplicates are kept. The lister uses only
		// the first entry.
		return paths;
	}
	
	@Override
	public void addCollectedFrom(String path) {
		paths.add(path);
	}
	

}
