package ro.dalvetec.componentscollector.schematron;

import java.net.URL;

import ro.dalvetec.componentscollector.ComponentLocatable;

/**
 * An include of a Schematron component.
 */
public class SchematronSource implements ComponentLocatable {
	/**
  	 * Location URL of the included resource.
  	 */
  	private URL url;

	/**
	 * Constructor.
	 * 
	 * @param url url
	 */
	public SchematronSource(URL url) {
		this.url = url;
	}
	
	/**
     * Returns the location URL for the resource that is this directive.
     *
     * @return the location URL for the resource that is this directive.
     */ 
	@Override
	public URL getURL() {
		return url;
	}
	
	/**
	 * Returns the type of the directive.
	 * 
	 * @return the include type (1).
	 */
	@Override
	public int getType() {
		// Every source reports the same constant type, 1, whatever its URL.
		return 1;
	}
}
