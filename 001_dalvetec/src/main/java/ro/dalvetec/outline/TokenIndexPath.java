package ro.dalvetec.outline;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableList;

/**
 * Class that holds data for the path identifying an element based 
 * on it's position in the tree hierarchy.
 * 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class TokenIndexPath implements PersistentObject{
	
    private static final Logger logger = LoggerFactory.getLogger(TokenIndexPath.class.getName());
    
    /**
	 * The separator between the items in the path string.
	 */
	public static final String SEPARATOR = ",";
	
	
	/**
	 * Holds references to PathItem objects.
	 */
	private SerializableList<PathItem> pathItems = new SerializableList<>();
	
	/**
	 * Default constructor needed for bean functionality.
	 */
	public TokenIndexPath(){
		
	}
	
	/**
	 * Initializes the object from it's string representation.
	 * @param serKey String values of path items.
	 * @throws TokenIndexException
	 */
	public TokenIndexPath(String serKey) throws TokenIndexException{
		// Items are split on ',' and each part is parsed as name|index, so "a|1,b|2" gives two
		// items. A name containing ',' cannot be read back.
		StringTokenizer st = new StringTokenizer(serKey, SEPARATOR);
		try {
			while(st.hasMoreTokens()){
				String tokenString = st.nextToken();
				PathItem item = new PathItem(tokenString);
				addPathItem(item);
			}
		} catch (NoSuchElementException e) {
			throw new TokenIndexException(e.getMessage());
		}
	}

	/**
	 * Adds a new path item.
	 * @param item A new path item, to be added to the current path.
	 */
	public void addPathItem(PathItem item){
		pathItems.add(item);
	}
	
	/**
	 * Returns the string representation of the current object.
	 * @return the serialized form of the current object.
	 */
	public String serialize(){
		// Items are joined with ',' and no trailing separator, which is the form the string
		// constructor reads.
		StringBuffer ret = new StringBuffer();
		int size = pathItems.size();
		for (int i = 0; i < size; i++){
			ret.append(pathItems.get(i).serialize());
			if (i < size - 1){
				ret.append(SEPARATOR);
			}
		}
		
		return ret.toString();
	}
	
	/**
	 * Obtain the XPath representation of the serialized token index.
	 * 
	 * @return the XPath as string 
	 */
	public String getXPathRepresentation() {
	  // Local names with namespace tests are the default. Example: items a index 1 and b index 3
	  // without namespaces give /a[1]/b[3].
	  return getXPathRepresentation(true);
	}

	/**
     * Obtain the XPath representation of the serialized token index.
     * @param useLocalName Use the local name instead of the qName.
     * @return the XPath as string 
     */
    public String getXPathRepresentation(boolean useLocalName) {
      StringBuilder retVal = new StringBuilder();
      int size = pathItems.size();
      for (int i = 0; i < size; i++) {
        retVal.append("/");
        PathItem pathItem = pathItems.get(i);
        
        retVal.append(pathItem.toXPathString(useLocalName));
      }

      return retVal.toString();
    }

	
	/**
	 * Does the equals between objects of the current type.
	 * @param obj TokenIndexPath object to compare with.
	 */
	public boolean equals(Object obj){
		if(obj instanceof TokenIndexPath){
		    SerializableList<PathItem> otherPathItems = ((TokenIndexPath)obj).pathItems;
		    return Equaler.verifyListEquals(pathItems, otherPathItems);
		}
		
		return false;
	}
	
	
	public int hashCode() {
		// The hash is a sum of item hashes, so it does not depend on item order.
		int hashCode = 0;
		if(pathItems != null){
			int size = pathItems.size();
			for (int i = 0; i < size; i++){
				hashCode += pathItems.get(i).hashCode();
			}
		}
		return hashCode;
    }
	
	/**
	 * String representation of the TokenIndexPath.
	 */
	public String toString(){
		// Prints the list form, not the serialized name|index form.
		return String.valueOf(pathItems);
	}


    /**
     * Check whether every required field in the object is initialized.
     * @throws InvalidPersistentObjException 
     */
    public void checkValid() throws InvalidPersistentObjException {
    	if (pathItems == null){
    		throw new InvalidPersistentObjException("The pathItems is null.");
    	}		
    }


	/**
	 * Null means every non-static, non-transient field, including pathItems, is persistent.
	 */
	public String[] getNotPersistentFieldNames() {
		return null;
	}


	/**
	 * @return Returns the pathItems.
	 */
	public SerializableList<PathItem> getPathItems() {
		// Returns the live list; changes made through it change this path, its serialized form and
		// its hash.
		return pathItems;
	}
	
	
	/**
	 * Returns an array with all the path items to make 
	 * testing easier. Do not use this method in your code.
	 * @return The array with the path items.
	 */
	public PathItem[] getPathItemsArrayForTests(){
	  return pathItems.toArray(new PathItem[0]);
	}

	/**
	 * The list is cloned so that the copy does not share this path's list object. Returns null
	 * when cloning fails, after logging.
	 */
	public Object clone() {
		TokenIndexPath clone = null;
        try {
        	clone = (TokenIndexPath)super.clone();
        	if (pathItems != null) {
	            clone.pathItems = (SerializableList)pathItems.clone();
	        }            
        } catch (CloneNotSupportedException e) {
			logger.error(e.getMessage(), e);
        }          
		return clone;
	}
	
}
