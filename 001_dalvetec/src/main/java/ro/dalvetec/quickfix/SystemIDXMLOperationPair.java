package ro.dalvetec.quickfix;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.xmleditor.operations.ChangeTextNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.DeleteNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.InsertElementOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.InsertXMLFragmentOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.LateXSLOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;

/**
 * The systemID with the operation pair.
 * The operation which is implied needs to modifies the document from the given systemID
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({
              // These are the classes JAXB knows for the lax any-element operation field, so a new
              // operation class must be listed here to be read back as a typed object.
              InsertElementOperation.class, 
              InsertXMLFragmentOperation.class, 
              SetAttributeOperation.class, 
              DeleteNodeOperation.class, 
              ChangeTextNodeOperation.class,
              LateXSLOperation.class
            })
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PRIVATE, methods = SkipLevel.PUBLIC)
public class SystemIDXMLOperationPair {

  /**
   * The systemID from the operation.
   */
  @XmlElement(name="systemID")
  public String systemID;
  
  /**
   * The operation to be executed.
   */
  @XmlAnyElement(lax=true)
  public IXMLEditorOperation operation;
  
  /**
   * Constructor.
   */
  public SystemIDXMLOperationPair() {
    // Standard constructor.
  }
  
  /**
   * Construct the pair.
   * 
   * @param systemID The systemID.
   * @param operation The opertion.
   */
  public SystemIDXMLOperationPair(String systemID, IXMLEditorOperation operation) {
    // Consecutive pairs with equal systemID are applied together in one editor by
    // executeOperations.
    super();
    this.systemID = systemID;
    this.operation = operation;
  }
}
