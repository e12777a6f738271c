package ro.dalvetec.exml.editor.xsdeditor.component;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.component.AbstractComponent;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * The XML Schema component named at an offset of a schema: a global element, attribute, type,
 * group or attribute group where its <code>name</code> declares it, or a reference to one
 * (<code>ref</code>, <code>type</code>, <code>base</code>, <code>substitutionGroup</code>,
 * <code>itemType</code>, one of the <code>memberTypes</code>).
 */
public class XsdComponent extends AbstractComponent {

  /**
   * The XML Schema namespace.
   */
  private static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

  /**
   * The kind of the component: Element, Attribute, Type, Group or AttributeGroup.
   */
  private String type;

  /**
   * <code>true</code> when the offset is at the declaration of the component.
   */
  private boolean declaration;

  /**
   * Identifies the component whose name or reference holds the offset, in the attributes of a
   * schema element.
   *
   * @see ro.dalvetec.exml.editor.component.AbstractComponent#identifyItem(ro.dalvetec.outline.ITokenItem, ro.dalvetec.document.SyntaxDocumentBase, int)
   */
  @Override
  protected void identifyItem(ITokenItem item, SyntaxDocumentBase document, int offset)
      throws BadLocationException {
    type = null;
    declaration = false;
    if (!(item instanceof XmlTokenItem) || !isSchemaElement(item)) {
      return;
    }
    String element = BasicXmlUtil.getLocalName(item.getName());
    for (Attribute attribute : AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) item, document)) {
      if (attribute.getValueStartOffset() <= offset && offset <= attribute.getValueEndOffset()) {
        String attributeName = attribute.getQName();
        String kind = "name".equals(attributeName) ? declaredKind(element, item) : referredKind(element, attributeName);
        TextMatch token = kind != null ? findTokenAt(attribute, offset) : null;
        if (token != null) {
          type = kind;
          declaration = "name".equals(attributeName);
          setComponentName(token.match);
          if (identified) {
            setPositionFromAttribute(attribute, document, token);
          }
        }
        break;
      }
    }
  }

  /**
   * @param item An element.
   * @return <code>true</code> if it is of the XML Schema namespace.
   */
  private boolean isSchemaElement(ITokenItem item) {
    return XSD_NAMESPACE.equals(namespaceMapping.getNamespaceForAttributePrefix(BasicXmlUtil.getProxy(item.getName())));
  }

  /**
   * @param element The local name of a schema element with a <code>name</code>.
   * @param item The element.
   * @return The kind of the component it declares, <code>null</code> when it declares none that
   *         other places refer to (a local declaration).
   */
  private String declaredKind(String element, ITokenItem item) {
    ITokenItem parent = item.getParent();
    String parentName = parent != null && parent.getName() != null ? BasicXmlUtil.getLocalName(parent.getName()) : null;
    boolean global = "schema".equals(parentName) || "redefine".equals(parentName) || "override".equals(parentName);
    return global ? kindOfDeclaration(element) : null;
  }

  /**
   * @param element The local name of a global schema element.
   * @return The kind of component it declares, <code>null</code> for none.
   */
  private static String kindOfDeclaration(String element) {
    switch (element) {
      case "element":
        return "Element";
      case "attribute":
        return "Attribute";
      case "complexType":
      case "simpleType":
        return "Type";
      case "group":
        return "Group";
      case "attributeGroup":
        return "AttributeGroup";
      default:
        return null;
    }
  }

  /**
   * @param element The local name of a schema element.
   * @param attribute The name of one of its attributes.
   * @return The kind of component the attribute refers to, <code>null</code> for none.
   */
  private static String referredKind(String element, String attribute) {
    switch (attribute) {
      case "ref":
        return kindOfDeclaration(element);
      case "substitutionGroup":
        return "Element";
      case "type":
      case "base":
      case "itemType":
      case "memberTypes":
        return "Type";
      default:
        return null;
    }
  }

  /**
   * The position is the one of the name in the attribute value, set when identified.
   *
   * @see ro.dalvetec.exml.editor.component.AbstractComponent#setAnchorInfo(ro.dalvetec.outline.ITokenItem, ro.dalvetec.document.SyntaxDocumentBase)
   */
  @Override
  protected void setAnchorInfo(ITokenItem redefItem, SyntaxDocumentBase document) {
    // The position set from the attribute stays.
  }

  /**
   * @see ro.dalvetec.exml.editor.component.Component2#getType()
   */
  @Override
  public String getType() {
    return type;
  }

  /**
   * @return <code>true</code> at the declaration of the component, <code>false</code> at a
   *         reference to it.
   * @see ro.dalvetec.exml.editor.component.Component2#isIdentified()
   */
  @Override
  public boolean isIdentified() {
    return declaration;
  }

  /**
   * @see ro.dalvetec.exml.editor.component.ComponentMatcher#isDeclaration()
   */
  @Override
  public boolean isDeclaration() {
    return declaration;
  }
}
