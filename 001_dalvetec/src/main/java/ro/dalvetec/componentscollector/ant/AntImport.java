package ro.dalvetec.componentscollector.ant;

import java.net.URL;

import ro.dalvetec.componentscollector.ComponentLocatable;

/**
 * Import information. Either an import or an include.
 */
public class AntImport implements ComponentLocatable {
	
	/**
	 * The location of the imported/included file in ANT.
	 */
	private URL url;
	
	/**
	 * Stores whether this object was created for an import.
	 */
	private boolean imported;
	
	/**
	 * Constructor.
	 * 
	 * @param url The location of the imported/included file in ANT.
	 * @param imported Stores whether this object was created for an import.
	 */
	public AntImport(URL url, boolean imported) {
		this.url = url;
		this.imported = imported;
	}
	
	/**
	 * The URL of the directive
	 */
	@Override
	public URL getURL() {
		return url;
	}
	
	/**
	 * Was the object created for an import?
	 */
	public boolean isImported() {
		return imported;
	}
	
	/**
	 * Return the type of the directive: 0 for an import, 1 for an include.
	 */
	@Override
	public int getType() {
		// 0 for an <import>, 1 for an <include>. Resources nested in either directive inherit its
		// type.
		return imported ? 0 : 1;
	}
}
