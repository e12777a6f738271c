package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import java.util.Stack;

import org.apache.xerces.impl.locator.AttributeLocator;

import ro.dalvetec.exml.validate.scanners.InfosetScanner;

/**
 * Holds data relative to an error, for example the AttributeLocator etc.
 */
public class ErrorContext {
	/**
	 * The attribute locator.
	 */
	private AttributeLocator locator;

	/**
	 * The current element path.
	 */
	private Stack<String> path;
	
	/**
	 * The Infoset scanner.
	 */
	private InfosetScanner scanner;
	
	/**
	 * The URL.
	 */
	private URL url;
	
	/**
	 * The key value.
	 */
	private String key;
	
	/**
	 * <code>true</code> if the key is defined on a subject definition element.
	 */
	private boolean subjectScheme;

	/**
	 * Construct from params.
	 * 
	 * @param locator Attribute locator.
	 * @param path Element path.
	 * @param scanner Infoset scanner.
	 * @param url The URL.
	 * @param key The key name. 
	 * @param subjectScheme <code>true</code> if the key is defined on a
	 * subject definition element.
	 */
	public ErrorContext(AttributeLocator locator, Stack<String> path, InfosetScanner scanner, URL url, String key, boolean subjectScheme) {
		super();
		this.locator = locator;
		this.path = path;
		this.scanner = scanner;
		this.url = url;
		this.key = key;
		this.subjectScheme = subjectScheme;
	}

	public AttributeLocator getLocator() {
		return locator;
	}

	public Stack<String> getPath() {
		return path;
	}

	public InfosetScanner getScanner() {
		return scanner;
	}

	public URL getUrl() {
		return url;
	}

	public String getKey() {
		return key;
	}
	
	public boolean isSubjectScheme() {
		return subjectScheme;
	}

	/**
	 * The locator and subjectScheme are left out, so contexts that differ only in those fields are
	 * equal and collapse into one entry in a set.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((scanner == null) ? 0 : scanner.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		
		boolean equal = false;
		if(obj instanceof ErrorContext) {
			ErrorContext other = (ErrorContext)obj;
			// url, key, scanner and path must be non-null here. path is compared and hashed by
			// content, so its contents must not change while this context is held in a hash-based
			// set.
			equal = url.equals(other.url) && key.equals(other.key) && scanner.equals(other.scanner) && path.equals(other.path);
		}
		return equal;
	}
}
