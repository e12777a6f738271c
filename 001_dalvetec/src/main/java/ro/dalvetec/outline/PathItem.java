package ro.dalvetec.outline;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Class that holds the data for one entry in the path from
 * the root to one node in the document structure.
 * 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class PathItem implements PersistentObject{
	
    private static final Logger logger = LoggerFactory.getLogger(PathItem.class.getName());
    
    /**
     * Character used for separating the fields in the serialized 
     * value.
     */
    public static final String SEPARATOR = "|";
    
    /**
	 * The index, in the siblings list, of the parent element.
	 */
	private int index;
    
	/**
	 * Qualified name of the parent element.
	 */
	private String qName;
	
	/**
	 * Name of the attribute constraint. This can be null.
	 */
	private String attributeName;
	
	/**
	 * Value for the attribute name above. This can be null.
	 */
	private String attributeValue;
	
	/**
	 * Static qname for the comment nodes.
	 */
	public static final String COMMENT_NAME = "comment()"; 
	
	/**
	 * Get the name for the PI nodes.
	 */
	public static final String PI_NAME = "processing-instruction()"; 
	
	/**
	 * The namespace.
	 */
	private String namespace = null;
	
	/**
	 * Get the namespace.
	 * @return The namespace.
	 */
    public String getNamespace() {
      return namespace;
    }

    /**
     * Set the namespace for the current node.
     * @param namespace The namespace.
     */
    public void setNamespace(String namespace) {
      this.namespace = namespace;
    }
  
	/**
	 * Default constructor for the bean functionality. 
	 *
	 */
	public PathItem(){
		
	}
	
	/**
	 * Constructor that initializes the fiels.
	 * @param qName Qualified name of the item
	 * @param index Index, in the siblings list.
	 */
	public PathItem(String qName, int index){
		this.index = index;
		this.qName = qName;
	}
	
	/**
	 * Constructor that initializes the object from it's string representation.
	 * @param serKey The serialized form, name|index.
	 * @throws TokenIndexException
	 */
	public PathItem(String serKey) throws TokenIndexException{
		// StringTokenizer skips empty tokens, so "a||3" parses like "a|3", and a name containing
		// '|' cannot be read back. Exactly two fields are required: "p|2" gives name p and index
		// 2, while "p" or "p|2|x" throws.
		StringTokenizer st = new StringTokenizer(serKey, SEPARATOR);
		try {
			qName = st.nextToken();
			index = NumberParserUtil.parseInt(st.nextToken());
			if (st.hasMoreElements()){
				throw new TokenIndexException("Invalid format for " +
						"token item : " + serKey);
			}
		} catch (NoSuchElementException e) {
			// A missing field arrives as NoSuchElementException; it is rethrown so callers only
			// see TokenIndexException.
			throw new TokenIndexException(e.getMessage());
		} catch (ro.dalvetec.basic.util.NumberFormatException e){
			throw new TokenIndexException("Cannot set the token index because : " +
                e.getMessage());
		}		
	}
	
	/**
	 * @return	The index for the path item.
	 */
	public int getIndex(){
		return index;
	}
	
	/**
	 * @return	Qualified name of the path item.
	 */
	public String getName(){
		return qName;
	}
	
	/**
     * Gets the name of the attribute constraint.
     */
    public String getAttributeName() {
        return attributeName;
    }
	
    /**
     * Modifies the name of the attribute constraint.
     */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
    
    /**
     * Get the attribute value.
     * @return The atribute value.
     */
    public String getAttributeValue() {
        return attributeValue;
    }
    
    /**
     * Set the attribute value.
     * @param attributeValue The attribute value.
     */
    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
	
	/**
	 * Serializes the object in the form name|index.
	 * @return the string representation of the current object.
	 */
	public String serialize(){
		// Only the name and index are written. The attribute constraint and the namespace are not,
		// so a parsed copy of an item with an attribute is not equal to it.
		StringBuilder retValue = new StringBuilder();
		
		retValue.append(qName).append(SEPARATOR);
		retValue.append(index);
		
		return retValue.toString();
	}
	
	/**
	 * Used to decide if two objects of this type are equal.
	 * @param obj Object to compare with.
	 * @return <b>true</b> if the current object equals the one
	 * given as parameter.
	 */
	public boolean equals(Object obj){
		// The namespace is not compared, so items that differ only in namespace are equal.
		if (obj instanceof PathItem){
			boolean equals = Equaler.verifyEquals(qName, ((PathItem)obj).qName);
			equals = equals &&
			         index == ((PathItem) obj).index;
			equals = equals &&
                          Equaler.verifyEquals(attributeName, ((PathItem)obj).attributeName);
			equals = equals &&
                          Equaler.verifyEquals(attributeValue, ((PathItem)obj).attributeValue);
			return equals;
		}
		return false;
	}
	
	/**
	 * Uses only fields that equals compares, so equal items hash alike. Requires a non-null name.
	 */
	public int hashCode() {
        return index + qName.hashCode();
    }
	
	/**
	 * The string representation of the PathItem.
	 * @return the string containing the textual
	 * representation of the path item.
	 */
	public String toString(){
	  return toXPathString(false);
	}
	
	/**
	 * The string representation of the PathItem.
	 * @param useLocalName Use the local name instead of the q name for namespace aware documents.
	 * @return the string containing the textual
	 * representation of the path item.
	 */
	public String toXPathString(boolean useLocalName){
		// Example: name x:p, index 2, namespace urn:n, attribute id='a', with useLocalName true,
		// gives *:p[namespace-uri() = 'urn:n'][@id='a'][2].
		StringBuilder buff = new StringBuilder();
		boolean enableNamespaces = namespace != null;
        if(qName != null){
            if(enableNamespaces && useLocalName) {
              // The prefix is replaced by a wildcard plus a namespace test, so the step matches
              // whatever prefix the document binds.
              buff.append("*:").append(BasicXmlUtil.getLocalName(qName));
            } else {
              buff.append(qName);
            }
        }
        if(enableNamespaces && useLocalName) {
          buff.append("[namespace-uri() = '").append(namespace).append("']");
        }
        if (attributeName != null){
            buff.append("[@").append(attributeName);
			if (attributeValue != null){
				buff.append("='").append(attributeValue).append("'");
			}
			buff.append("]");
		} 
		// The index is always written, so an item p with index 1 prints as p[1].
		buff.append("[").append(index).append("]");
		
		return buff.toString();
	}

	
	/**
     * Check whether every required field in the object is initialized.
     * @throws InvalidPersistentObjException 
     */
    public void checkValid() throws InvalidPersistentObjException {
    	if (qName == null){
    		throw new InvalidPersistentObjException("The name is null.");
    	}
    }


	/**
	 * Null means every non-static, non-transient field is persistent.
	 */
	public String[] getNotPersistentFieldNames() {
		return null;
	}


	/**
	 * A shallow copy suffices, since the fields are strings and an int. Returns null only when
	 * cloning fails, after logging.
	 */
	public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            logger.error(e.getMessage(), e);
            return null;
        }          
	}

	
}
