package ro.dalvetec.exml.project.schema;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Class small implementation, basically just to contain a value.
 */
public class SchemaAssociationInfo implements SchemaTypes {

	/**
	 * The name
	 */
	private String name;

	/**
	 * The location
	 */
	private String location;

	/**
	 * The type
	 */
	private int type = 0;

	/**
	 * The resolved location.
	 */
	private String resolvedLocation;
	
	/**
	 * Constructor.
	 * 
	 * @param location The location
	 * @param name The name
	 */
	public SchemaAssociationInfo(String location, String name) {
		this.location = location;
		this.name = name;
		// Only this constructor sets the name, and it always gives type 1. The other constructors
		// leave the name null.
		this.type = 1;
	}

	/**
	 * Constructor.
	 * 
	 * @param location The location
	 * @param type The type
	 */
	public SchemaAssociationInfo(String location, int type) {
	  this(location, type, null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param location The location
	 * @param type The type
	 * @param resolvedLocation The resolved location.
	 */
	public SchemaAssociationInfo(String location, int type, String resolvedLocation) {
		this.location = location;
		this.type = type;
		this.resolvedLocation = resolvedLocation;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the resolvedLocation
	 */
	public String getResolvedLocation() {
		return resolvedLocation;
	}
	
	/**
	 * @param resolvedLocation the resolvedLocation to set
	 */
	public void setResolvedLocation(String resolvedLocation) {
		this.resolvedLocation = resolvedLocation;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SchemaAssociationInfo) {
			SchemaAssociationInfo info = (SchemaAssociationInfo)obj;
			// resolvedLocation is not compared, so two infos differing only in it are equal.
			return Equaler.verifyEquals(name, info.name)
					&& type == info.type
					&& Equaler.verifyEquals(location, info.location);
		}
		return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses only location and name, both part of equals. location must not be null here, since
		// its hashCode is called directly.
		int result = location.hashCode();
		if (name != null) {
			result += name.hashCode();
		}
		return result;
	}

	/**
	 * Get the location
	 *
	 * @return The location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Returns the type.
	 * @return the type.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Resolve the location using the catalog, falling back to the location itself.
	 * 
	 * @return The resolved absolute URL, <code>null</code> if the location is not a valid URL.
	 */
	public URL resolveUrl(){
	  URL resolvedUrl = null;
	  // The catalog is tried first and its result corrected. If it gives nothing or an invalid
	  // URL, the raw location is parsed; null is returned if neither parses. The local variable
	  // shadows the field, which this method never updates.
	  String resolvedLocation = CatalogResolverFactory.getEntityResolver().getResolvedEntityUrl(null, location);
	  if(resolvedLocation != null){
	    try {
        resolvedUrl = new URL(URLUtil.correct(resolvedLocation, false));
      } catch (MalformedURLException e1) {
        //Ignore.
      }
	  }
	  
	  if(resolvedUrl == null){
	    try {
        resolvedUrl = new URL(location);
      } catch (MalformedURLException e) {
        //Ignore;
      }
	  }
	  
	  return resolvedUrl;
	}
	

	/**
	 * The schema type, as the validators name it.
	 * 
	 * @return The type, one of the {@link SchemaTypes} constants.
	 */
	public int getSchemaType() {
	  return type;
	}

	/**
	 * The schema URL, as the validators name it.
	 * 
	 * @return The location resolved through the catalog, <code>null</code> if it is not a valid URL.
	 */
	public URL getSchemaUrl() {
	  return resolveUrl();
	}

	/**
	 * The schema name, as the validators name it.
	 * 
	 * @return The name, <code>null</code> when the association was made by type.
	 */
	public String getSchemaName() {
	  return name;
	}
}
