package ro.dalvetec.contentcompletion.xml.schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.StringList;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.ElementBase;
import ro.dalvetec.contentcompletion.xml.XmlContentUtil;

/**
 * Reads what the completion elements of an XML Schema ({@link XsdCIElement}) tell about
 * themselves from the schema components: the documentation, the attributes and the children an
 * inserted element needs.
 */
public class SchemaManager {

  /**
   * The documentation of an element declaration.
   *
   * @param elementDecl The declaration.
   * @return The text of its xs:documentation, or <code>null</code> when it has none.
   */
  public String getAnnotation(XSElementDeclaration elementDecl) {
    StringBuilder text = new StringBuilder();
    XSObjectList annotations = elementDecl.getAnnotations();
    for (int i = 0; annotations != null && i < annotations.getLength(); i++) {
      String part = XmlContentUtil.annotationToString((XSAnnotation) annotations.item(i), true, null);
      if (part != null && part.length() > 0) {
        if (text.length() > 0) {
          text.append('\n');
        }
        text.append(part);
      }
    }
    return text.length() > 0 ? text.toString() : null;
  }

  /**
   * The attributes a type allows.
   *
   * @param type The type of the element.
   * @param namespaceMapping The prefixes in scope, used to name attributes of a namespace.
   * @param elementDecl The element declaration.
   * @return The attributes; empty for a simple type.
   */
  public List<CIAttribute> getAttributes(XSTypeDefinition type, ProxyNamespaceMapping namespaceMapping,
      XSElementDeclaration elementDecl) {
    List<CIAttribute> attributes = new ArrayList<CIAttribute>();
    if (type instanceof XSComplexTypeDefinition) {
      XSObjectList uses = ((XSComplexTypeDefinition) type).getAttributeUses();
      for (int i = 0; i < uses.getLength(); i++) {
        XSAttributeUse use = (XSAttributeUse) uses.item(i);
        XSAttributeDeclaration decl = use.getAttrDeclaration();
        String ns = decl.getNamespace() == null ? "" : decl.getNamespace();
        String name = decl.getName();
        String prefix = ns.length() > 0 && namespaceMapping != null
            ? namespaceMapping.getPrefixForNamespace(ns) : null;
        if (prefix != null && prefix.length() > 0) {
          name = prefix + ":" + name;
        }
        List<String> values = null;
        XSSimpleTypeDefinition valueType = decl.getTypeDefinition();
        StringList enumeration = valueType != null ? valueType.getLexicalEnumeration() : null;
        if (enumeration != null && enumeration.getLength() > 0) {
          values = new ArrayList<String>();
          for (int j = 0; j < enumeration.getLength(); j++) {
            values.add(enumeration.item(j));
          }
        }
        attributes.add(new CIAttribute(ns, name, use.getRequired(),
            use.getConstraintType() == XSConstants.VC_FIXED, XsdDefaults.getDefaultValue(use), values));
      }
    }
    return attributes;
  }

  /**
   * Adds to an element the children it needs, and to those theirs: the required elements of the
   * content model, the first branch of a choice. The children are plain elements, so that an
   * inserted fragment can take the document's prefixes.
   *
   * @param elementDecl The declaration of the element.
   * @param element The completion element that receives them.
   * @param namespaceMapping The prefixes in scope.
   * @param depth How deep the element is below the proposed one.
   * @param visited The declarations being expanded, so that a recursive model stops.
   * @param includeAbstractTypes <code>true</code> to add abstract elements too.
   * @param includeNonRequired <code>true</code> to add optional children too.
   */
  public void collectGuessElements(XSElementDeclaration elementDecl, ElementBase element,
      ProxyNamespaceMapping namespaceMapping, int depth, Stack<XSElementDeclaration> visited,
      boolean includeAbstractTypes, boolean includeNonRequired) {
    if (visited.contains(elementDecl) || !(elementDecl.getTypeDefinition() instanceof XSComplexTypeDefinition)) {
      return;
    }
    XSParticle particle = ((XSComplexTypeDefinition) elementDecl.getTypeDefinition()).getParticle();
    if (particle != null) {
      visited.push(elementDecl);
      addParticle(particle, element, namespaceMapping, depth, visited, includeAbstractTypes, includeNonRequired);
      visited.pop();
    }
  }

  /**
   * Adds the elements of a particle.
   *
   * @param particle The particle.
   * @param element The element that receives them.
   * @param namespaceMapping The prefixes in scope.
   * @param depth How deep the element is below the proposed one.
   * @param visited The declarations being expanded.
   * @param includeAbstractTypes <code>true</code> to add abstract elements too.
   * @param includeNonRequired <code>true</code> to add optional children too.
   */
  private void addParticle(XSParticle particle, ElementBase element, ProxyNamespaceMapping namespaceMapping,
      int depth, Stack<XSElementDeclaration> visited, boolean includeAbstractTypes, boolean includeNonRequired) {
    if (particle.getMinOccurs() == 0 && !includeNonRequired) {
      return;
    }
    XSTerm term = particle.getTerm();
    if (term instanceof XSElementDeclaration) {
      XSElementDeclaration decl = (XSElementDeclaration) term;
      if (!decl.getAbstract() || includeAbstractTypes) {
        ElementBase child = new ElementBase();
        String ns = decl.getNamespace() == null ? "" : decl.getNamespace();
        child.setName(decl.getName());
        child.setNamespace(ns);
        String prefix = namespaceMapping != null ? namespaceMapping.getPrefixForNamespace(ns) : null;
        if (prefix != null && prefix.length() > 0) {
          child.setPrefix(prefix);
        }
        String parentNs = element.getNamespace() == null ? "" : element.getNamespace();
        child.setDeclareXmlns(!ns.equals(parentNs) && prefix == null);
        child.setAnnotation(getAnnotation(decl));
        child.setAttributes(getAttributes(decl.getTypeDefinition(), namespaceMapping, decl));
        element.addGuessElement(child);
        collectGuessElements(decl, child, namespaceMapping, depth + 1, visited, includeAbstractTypes,
            includeNonRequired);
      }
    } else if (term instanceof XSModelGroup) {
      XSModelGroup group = (XSModelGroup) term;
      XSObjectList particles = group.getParticles();
      int count = group.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE ? Math.min(1, particles.getLength())
          : particles.getLength();
      for (int i = 0; i < count; i++) {
        addParticle((XSParticle) particles.item(i), element, namespaceMapping, depth, visited,
            includeAbstractTypes, includeNonRequired);
      }
    }
  }
}
