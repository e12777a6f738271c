package ro.dalvetec.basic.util;

import java.net.URL;

/**
 * Used to check 'nxd://' based URL readability.
 * 
 */
public interface NXDAccessProvider {

	/**
	 * Return true if the given URL is an 'nxd://'-based URL
	 * 
	 * @param url The URL.
	 * @return <code>true</code> if the URL is 'nxd://'-based.
	 */
	boolean isNXDURL(URL url);

	/**
	 * Get the repository path of the resource which the given URL indicates.
	 * 
	 * @param url The URL.
	 * @return The resource path.
	 */
	String getResourcePath(URL url);

	/**
	 * Converts the 'nxd://'-based URL of a resource relative to the given path
	 * 
	 * @param url The resource URL.
	 * @param path The path.
	 * @return The resolved URL.
	 */
	URL resolveRelative(URL url, String path);

	/**
	 * Return true if the resource indicated by the given URL is not writable
	 * (read-only).
	 * 
	 * @param url The URL.
	 * @return <code>true</code> if the resource is read-only.
	 */
	boolean isReadOnly(URL url);
}
