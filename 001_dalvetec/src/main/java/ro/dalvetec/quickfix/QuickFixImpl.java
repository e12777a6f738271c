package ro.dalvetec.quickfix;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;

/**
 * Quick fix default implementation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "quickFix")
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PRIVATE, methods = SkipLevel.PUBLIC)
public class QuickFixImpl implements IQuickFix, Cloneable {

  /**
   * An unique ID to initialize the fix.
   */
  private static int UNIQUE_ID = 0;
  
  
  /**
   * The name of the quick fix.
   */
  @XmlAttribute(name = "name")
  private String name;
  
  /**
   * The description of the quick fix.
   */
  @XmlElement(name = "description")
  private String description;
  
  /**
   * The type of the quick fix.
   */
  @XmlAttribute(name = "type")
  private QuickFixType quickFixType;
  
  /**
   * The quick fix operation list.
   */
  @XmlElementWrapper(name = "commands")
  @XmlElement(name = "command")
  private List<SystemIDXMLOperationPair> operations = new ArrayList<SystemIDXMLOperationPair>();
  
  /**
   * If the quick fix generates a different problem, here you can describe the problem.
   */
  @XmlElement(name="FixedProblemDescription")
  private String fixedProblemDescription = null;
  
  /**
   * The fix id.
   */
  @XmlAttribute(name = "fixId")
  private String fixId;

  
  /**
   * Construct a quick fix.
   */
  public QuickFixImpl() {
    this(null, null);
  }

  /**
   * Create a quick fix with the specified name and description.
   * 
   * @param name Quick fix name.
   * @param desc Quick fix description.  
   */
  public QuickFixImpl(String name, String desc) {
    this(name, desc, null);
  }
  
  /**
   * Create a quick fix with the specified name description and type.
   * 
   * @param name Quick fix name.
   * @param desc Quick fix description.
   * @param quickFixType The type of the quick fix. 
   */
  public QuickFixImpl(String name, String desc, QuickFixType quickFixType) {
    // Each call bumps the shared static counter, so IDs come out as "1", "2", "3" in creation
    // order.
    this(name, desc, quickFixType, ""+ (++UNIQUE_ID));
  }

  /**
   * Create a quick fix with the specified name description and type.
   * 
   * @param name Quick fix name.
   * @param desc Quick fix description.
   * @param quickFixType The type of the quick fix. 
   * @param fixId The fix id.
   */
  public QuickFixImpl(String name, String desc, QuickFixType quickFixType, String fixId) {
    super();
    this.name = name;
    description = desc;
    this.quickFixType = quickFixType;
    this.fixId = fixId;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.quickfix.IQuickFix#getName()
   */
  @Override
  public String getName() {
    return name;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.quickfix.IQuickFix#getDescription()
   */
  @Override
  public String getDescription() {
    return description;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.quickfix.IQuickFix#getQuickFixType()
   */
  @Override
  public QuickFixType getQuickFixType() {
    return quickFixType;
  }


  /**
   * Add an operation to the operation list.
   * 
   * @param systemID The systemId implied within the given operation.
   * @param op The operation to be added for this quick-fix.
   */
  public void addQuickFixOperation(String systemID, IXMLEditorOperation op) {
    operations.add(new SystemIDXMLOperationPair(systemID, op));
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.quickfix.IQuickFix#getOperations()
   */
  @Override
  public List<SystemIDXMLOperationPair> getOperations() {
    // Returns the live list, so changes made by the caller change this fix.
    return operations;
  }
  
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return name;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.quickfix.IQuickFix#getFixedProblemDescription()
   */
  @Override
  public String getFixedProblemDescription() {
    return fixedProblemDescription;
  }

  /**
   * Set the problem description used instead of the original one when the quick fix is executed.
   * 
   * @param general The fixed problem description.
   */
  public void setFixedProblemDescription(String general) {
    this.fixedProblemDescription = general;
  }

   /* (non-Javadoc)
   * @see ro.dalvetec.quickfix.IQuickFix#getFixId()
   */
  @Override
  public String getFixId() {
    // A null ID, from the four-argument constructor or from XML without a fixId attribute, is
    // replaced by the hash code. It is stored, so later calls return the same value.
    String ret;
    
    if(fixId != null) {
      ret = fixId;
    } else {
      // Fall back to the hash code.
      fixId = ret = this.hashCode() + "";
    }

    return ret;
  }

  @Override
  public Object clone() {
    Object clonedObject = null;

    // The operations list is copied, so adding to the clone or the original does not change the
    // other.
    try {
      // Shallow copy.
      clonedObject = super.clone();
      ((QuickFixImpl) clonedObject).operations = new ArrayList<SystemIDXMLOperationPair>(operations);
    } catch (CloneNotSupportedException e1) {
      // This should never happen since we implement the Cloneable interface
      e1.printStackTrace();
    }

    // Never null in practice, since Cloneable is implemented and the exception path is not
    // reached.
    return clonedObject;
  }
  
}
