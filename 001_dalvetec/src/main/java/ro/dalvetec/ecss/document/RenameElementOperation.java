/*
 * Renames the element found at an offset as an undoable edit, optionally moving it to a namespace
 * given after a '#' in the new name. doOperation validates the name and calls
 * applyNameAndNamespace. That helper stores the old name, the old namespace and any prefix
 * declaration it overwrites in fields, sets the new name and reconciles attributes with schema
 * defaults. undoOperation calls the same helper with the old values, then restores namespace
 * declarations by hand. Because the helper resets those fields on every call, undo must copy them
 * first.
 */
package ro.dalvetec.ecss.document;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.SmallAndFastHashtable;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.component.AuthorComponent3;
import ro.dalvetec.ecss.dom.AttributeChangeEvent;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.document.exceptions.EditException;

public class RenameElementOperation extends AuthorEditOperation {
  
  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(RenameElementOperation.class.getName());

  /** The new name. */
  private String name;
  /** The new namespace. */
  private String namespace;

  /** The old name. */
  private String oldName;
  
  /** The old namespace. */
  private String oldNamespace;
  
  /** The prefix declaration set by the last apply, or null. */
  private String addedPrefixAttrName;
  
  /** The value of that prefix declaration before the last apply, or null. */
  private AttrValue previousPrefixAttrValue;
  
  /**
   * May be null; then no schema information is consulted and no default attribute values are added
   * after a rename.
   */
  private final AuthorComponent3 authorComponent;

  /**
   * Create a operation to rename an element
   * @param controller The XML document controller.
   * @param offset The offset of the element.
   * @param name The new element name.
   * @param authorComponent Author component.
   */
  public RenameElementOperation(
      XmlDocumentController controller,
      int offset,
      String name,
      AuthorComponent3 authorComponent) {
    super(controller, offset);
    // Example: "x:para#urn:a" gives the name "x:para" and the namespace "urn:a"; without a '#' the
    // namespace stays null.
    int posSharp = name.indexOf('#');
    if (posSharp != -1) {
      // A namespace also.
      String fullQName = name;
      name = fullQName.substring(0, posSharp);
      namespace = fullQName.substring(posSharp + 1);
    }
    this.name = name;
    this.authorComponent = authorComponent;
  }
  
  /**
   * Do the operation.
   */
  @Override
  protected void doOperation() throws EditException {
    // The name is checked before any edit is prepared, so an invalid name leaves the document
    // untouched.
    if (!BasicXmlUtil.isValidQName(name)) {
      throw new EditException(
          "Invalid element name: \"" + name + "'.") {
        @Override
        public String getDetails() {
          return messages.getString(
              "Valid_attribute_name") + ":\n" +
              "http://www.w3.org/TR/xml/#NT-Name";
        }
      };
    }
    try {
      prepareEdit(offset, (short) 3);
      
      applyNameAndNamespace(name, namespace);
    } catch (BadLocationException e) {
      log.warn(e.getMessage(), e);
      throw wrapException(e);
    }
  }
	


  /**
   * Undo the operation
   */
  @Override
  protected void undoOperation() {
    try {
      // These fields are copied first because applyNameAndNamespace clears and overwrites them.
      String prefixAttrName = addedPrefixAttrName;
      AttrValue prefixAttrValue = previousPrefixAttrValue;
      String restoredNamespace = oldNamespace;
      String oldProxy = oldName == null ? null : BasicXmlUtil.getProxy(oldName);
      // A prefixed old name is applied with a null namespace so that the helper adds no prefix
      // declaration; the default xmlns attribute is restored separately below.
      boolean oldPrefixed = oldProxy != null && oldProxy.length() > 0;
      applyNameAndNamespace(oldName, oldPrefixed ? null : oldNamespace);
      ElementNode elemNode = (ElementNode) AuthorReferenceUtil.getNodeAtOffset(
          controller.getDocument(), offset);
      if (oldPrefixed) {
        AttrValue current = elemNode.getAttribute("xmlns");
        // The xmlns attribute is reset to the value recorded before the rename, or removed if
        // there was none, and listeners are notified only when it differs.
        if (!Equaler.verifyNamespaceEquals(
            current == null ? null : current.getValue(), restoredNamespace)) {
          if (restoredNamespace != null) {
            elemNode.setAttributeInternal("xmlns", new AttrValue(restoredNamespace));
          } else {
            elemNode.removeAttributeInternal("xmlns");
          }
          controller.fireAttributeChanged(new AttributeChangeEvent(elemNode, "xmlns"));
        }
      }
      // A prefix declaration written by the last apply is put back to its earlier value, or
      // removed when it did not exist before.
      if (prefixAttrName != null) {
        if (prefixAttrValue != null) {
          elemNode.setAttributeInternal(prefixAttrName, prefixAttrValue);
        } else {
          elemNode.removeAttributeInternal(prefixAttrName);
        }
        controller.fireAttributeChanged(new AttributeChangeEvent(elemNode, prefixAttrName));
      }
      finishUndo();
    } catch (BadLocationException e) {
      log.warn(e.getMessage(), e);
      throw wrapException(e);
    }
  }

  private void applyNameAndNamespace(String name,
      String namespace)
          throws BadLocationException {
    // Cleared first, so that a failed lookup or a non-element node leaves no stale undo data
    // behind.
    oldName = null;
    addedPrefixAttrName = null;
    previousPrefixAttrValue = null;
    ContainerNode element =
        AuthorReferenceUtil.getNodeAtOffset(controller.getDocument(), offset);
    // Only element nodes are renamed. A null name, as in an undo with no recorded old name, falls
    // into the BadLocationException branch.
    if (element.getType() == AuthorNode.NODE_TYPE_ELEMENT &&
        name != null) {
      ElementNode elemNode = (ElementNode) element;
      oldName = elemNode.getName();
      AttrValue oldAttr = elemNode.getAttribute("xmlns");
      // This stores the element's own xmlns attribute value rather than its resolved namespace, so
      // undo restores exactly what was declared.
      oldNamespace = oldAttr == null ? null : oldAttr.getValue();
      String proxy = BasicXmlUtil.getProxy(name);

      // An unprefixed name gets its namespace through the default xmlns attribute, which is
      // changed only when the resolved namespace differs and removed only if it existed.
      if(proxy == null || proxy.length() == 0) {
        // No proxy use default namespace 
        if(!Equaler.verifyNamespaceEquals(elemNode.getNamespace(), namespace)) {
          if(namespace != null) {  
            elemNode.setAttributeInternal("xmlns", 
                new AttrValue(namespace));
          } else if(oldAttr != null) {
            elemNode.removeAttributeInternal("xmlns");  
          }
        }
      } else if(namespace != null) {
        // Add namespace for element proxy
        addedPrefixAttrName = "xmlns:" + proxy;
        // The earlier value of this xmlns:prefix attribute is kept so undo can restore it, or
        // remove it when there was none.
        previousPrefixAttrValue = elemNode.getAttribute(addedPrefixAttrName);
        elemNode.setAttributeInternal(addedPrefixAttrName, 
            new AttrValue(namespace));  
      } 
      
      // The rename is bracketed by changing and changed notifications, so listeners see the node
      // both before and after the name changes.
      controller.fireNodeChanging(elemNode);
      elemNode.setNameInternal(name);
      controller.fireNodeChanged(elemNode);
      
      List<String> specifiedAttributes = new ArrayList<>();
      Set<String> attributesWithNonemptyValue = new HashSet<>();
      SmallAndFastHashtable.SmallIterator attributeList = elemNode.getAttributesIterator();
      while (attributeList.hasNext()) {
        Object[] nameVal = attributeList.next();
        String attrName = (String)nameVal[0];
        AttrValue attrVal = (AttrValue)nameVal[1];
        // Attributes whose value is not specified are queued for removal; specified ones are
        // remembered so schema defaults never overwrite them.
        boolean isSpecified = attrVal.isSpecified();
        if (!isSpecified) {
          specifiedAttributes.add(attrName);
        } else {
          attributesWithNonemptyValue.add(attrName);
        }

      }
      // Attributes of the renamed element that are neither fixed nor required and are not specified
      // receive their default values.
      CIElement ce = null;
      if (authorComponent != null) {
        ce = authorComponent.getCCManager().getElementInfo(elemNode);
        if(ce != null) {
          List attributesWithDefaultValues = ce.getAttributesWithDefaultValues();
          if(attributesWithDefaultValues != null) {
            for (Iterator iter = attributesWithDefaultValues.iterator(); iter.hasNext();) {
              CIAttribute attrib = (CIAttribute)iter.next();
              // A default is applied only to an optional, non-fixed attribute that has a default
              // value and is not already specified on the element; that attribute is then dropped
              // from the removal list.
              if (!attrib.isFixed() && !attrib.isRequired() && attrib.getDefaultValue() != null 
                  && !attributesWithNonemptyValue.contains(attrib.getName())) {
                elemNode.setAttributeInternal(attrib.getName(), 
                    new AttrValue(attrib.getDefaultValue(), attrib.getDefaultValue(), false));
                controller.fireAttributeChanged(new AttributeChangeEvent(elemNode, attrib.getName()));
                specifiedAttributes.remove(attrib.getName());
              }
            }
          }
        }
      }

      // Unspecified attributes that did not receive a new default are removed, each with its own
      // change event.
      for (String background : specifiedAttributes) {
        elemNode.removeAttributeInternal(background);
        controller.fireAttributeChanged(new AttributeChangeEvent(elemNode, background));
      }
    } else {
      throw new BadLocationException("No element detected at offset ",
                                     offset);
    }
  }

  /**
   * Return the name of this edit.
   */
  @Override
  public String getPresentationName() {
    // The label is read from the resource bundle under the Rename_element key.
    return messages.getString("Rename_element");
  }
}
