package ro.dalvetec.componentscollector.model;

import java.net.URL;

import ro.dalvetec.componentscollector.ComponentLocatable;

/**
 * Location of a component declaration. The location points
 * to a file having a certain type (include, import).
 */
public class ComponentLocation implements ComponentLocatable{
	/**
	 * Type.
	 */
	private int type;
	/**
	 * Document URL.
	 */
	private URL url;
	
	/**
	 * Constructor.
	 * 
	 * @param url URL value.
	 * @param type Type.
	 */
	public ComponentLocation(URL url, int type){
		// The parser records 0 for imports, and for includes when its override flag is set,
		// otherwise 1. ComponentOptions passes type 0 on as the classpath flag.
		this.type = type;
		this.url = url;
	}
	
	/**
	 * Returns the URL of the referenced document.
	 * 
	 * @return The document URL.
	 */
	@Override
	public URL getURL() {
		return url;
	}
	/**
	 * Get the type of the location.
	 * @return The type.
	 */
	@Override
	public int getType(){
		return type;
	}
}
