package ro.dalvetec.exml.editor.xmleditor.transform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Descriptor for transformation parameters.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ParamDescriptor implements PersistentObject {
	
  private static final Logger logger = LoggerFactory.getLogger(ParamDescriptor.class.getName());
  
  /**
   * In most situations it should be used the next notation: "{namespaceURI}localName" e.g. "{http://sample}sample_param".
   * 
   * @return In most situations it should be used the next notation: "{namespaceURI}localName" e.g. "{http://sample}sample_param".
   */
  public String getClarkNotation(){
	  // A null namespace gives the bare local name, for example "p". Otherwise the result is
	  // "{ns}p". An empty namespace is stored as null only by the three-argument constructor. Set
	  // through setNamespace, it yields "{}p".
	  return getNamespace() == null ? getLocalName() : "{" + getNamespace() + "}" + getLocalName(); 
  }

  /**
   * <p>
   * The namespace.
   * </p>
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String namespace;

  /**
   * <p>
   * The prefix.
   * </p>
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String prefix;

  /**
   * <p>
   * The local name.
   * </p>
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String localName;

  /**
   * Default constructor.
   */
  public ParamDescriptor() {
    namespace = null;
  }

  /**
   * Constructor.
   * 
   * @param name 			The local name.
   * @param namespace	 	The namespace.
   * @param prefix 		The prefix.
   */
  public ParamDescriptor(String name, String namespace, String prefix) {
    localName = name;
    // Store an empty namespace as null so Clark notation and equality treat it as no namespace.
    this.namespace = "".equals(namespace) ? null : namespace;
    this.prefix = prefix;
  }
  
  /**
   * Constructor.
   * 
   * @param name In Clark notation.
   */
  public ParamDescriptor(String name) {
	  // parts[0] holds the namespace and parts[1] the local name.
	  String[] parts = BasicXmlUtil.detectNamespaceClark(name);
	  // The local name.
	  localName = parts[1];
	  // The namespace.
	  namespace = parts[0];
	  // Prefix is not known.
	  prefix = null;
  }
  
  /**
   * Get local name.
   * 
   * @return local name.
   */
  public String getLocalName() {
    return localName;
  }

  /**
   * Get prefix.
   * 
   * @return prefix.
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * Get namespace.
   * 
   * @return namespace.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Only the local name is required. Namespace and prefix may both be null.
    if(localName == null) {
      throw new InvalidPersistentObjException("Invalid parameter descriptor");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    // null means every field is persisted.
    return null;
  }
  
  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    ParamDescriptor paramDescriptor = null;
    
    try {
      // Shallow copy. All fields are strings, so nothing is shared that can change.
      paramDescriptor = (ParamDescriptor)super.clone();
    }catch (CloneNotSupportedException ex) {
      logger.error(ex.getMessage(), ex);
    }
    
    // null if cloning failed.
    return paramDescriptor;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    
    result.append("Name: ");
    result.append(localName);
    
    result.append(" Namespace: ");
    result.append(namespace);
    
    result.append(" prefixu': ");
    result.append(prefix);
    
    return result.toString();
  }

  /**
   * Set the name.
   * 
   * @param localName The local name.
   */
  public void setName(String localName) {
    this.localName = localName;
  }

  /**
   * @param namespace the namespace to set
   */
  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }
  
  
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if(obj instanceof ParamDescriptor) {
      ParamDescriptor pi = (ParamDescriptor)obj;
      // The prefix takes part in equality. Two descriptors with the same Clark name but different
      // prefixes are not equal.
      return Equaler.verifyEquals(localName, pi.localName)
        && Equaler.verifyEquals(namespace, pi.namespace)
        && Equaler.verifyEquals(prefix, pi.prefix);
    }
    
    return false;
  }
  
  @Override
  public int hashCode() {
    // toString includes all three fields that equals compares. Equal descriptors therefore always
    // get the same hash.
    return toString().hashCode();
  }

}
