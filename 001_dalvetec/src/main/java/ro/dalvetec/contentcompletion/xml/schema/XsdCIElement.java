package ro.dalvetec.contentcompletion.xml.schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.contentcompletion.xml.ElementBase;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Provide information about an element in XML Schema.
 */
public class XsdCIElement extends ElementBase {
  /**
   * The corresponding element declaration.
   */
  private final XSElementDeclaration elementDecl;

  /**
   * Namespace / prefix mapping context. Important: Needs to be copied when returned to prevent
   * modification from call to call!
   */
  private ProxyNamespaceMapping namespaceMapping;

  /**
   * Helper for managing the XML Schema passed in.
   */
  private final SchemaManager schemaHelper;

  /**
   * Include abstract types or not.
   */
  private boolean includeAbstractTypes;

  /**
   * Include non required attributes or not.
   */
  private boolean includeNonRequired;

  /**
   * Cached value for {@link #isDeclareXmlns()}.
   */
  private Boolean cachedDeclareXmlns;
  /**
   * Cached value for {@link #getContentType()}.
   */
  private Integer cachedContentType;

  /**
   * Annotation set using {@link #setAnnotation(String)}.
   */
  private String annotationOverride;


  /**
   * Constructor.
   *
   * @param schemaHelper Helper for managing the XML Schema.
   * @param xsElementDecl The corresponding element declaration.
   * @param namespaceMapping Namespace / prefix mapping context.
   * @param includeAbstractTypes Abstract types or not.
   * @param includeNonRequired Non required values or not.
   * @param addRootInSubforest <code>true</code> to map the xsi prefix when there is no
   *        namespace mapping context.
   */
  public XsdCIElement(SchemaManager schemaHelper, XSElementDeclaration xsElementDecl,
      ProxyNamespaceMapping namespaceMapping, boolean includeAbstractTypes,
      boolean includeNonRequired, boolean addRootInSubforest) {
    this.schemaHelper = schemaHelper;
    this.elementDecl = xsElementDecl;
    this.namespaceMapping = namespaceMapping;
    this.includeAbstractTypes = includeAbstractTypes;
    this.includeNonRequired = includeNonRequired;

    // Used for prefix mapping within scope
    if (this.namespaceMapping != null) {
      // The mapping is cloned so the additions below never change the caller's mapping. This must
      // also happen before isDeclareXmlns, which caches a result computed from the parent's
      // mappings alone.
      this.namespaceMapping = (ProxyNamespaceMapping) this.namespaceMapping.clone();
    }

    // namespaceMapping was set - if null, then it's top-level element
    if (isDeclareXmlns() && this.namespaceMapping != null) {
      // Register in mapping, otherwise it has not been declared but the prefix
      // does not show up in the NSMap.
      this.namespaceMapping.addMapping("", getNamespace() == null ? "" : getNamespace());
    }

    // A null mapping marks a top-level element. It gets a fresh mapping with an optional xsi
    // prefix and a default namespace when its namespace is non-empty.
    if (this.namespaceMapping == null) {
      this.namespaceMapping = new ProxyNamespaceMapping();
      if (addRootInSubforest) {
        this.namespaceMapping.addMapping("xsi", "http://www.w3.org/2001/XMLSchema-instance");
      }

      // The top level element will be declared in the created fragment.
      if (getNamespace() != null && !"".equals(getNamespace())) {
        this.namespaceMapping.addMapping("", getNamespace());
      }
    } else if (!"".equals(getNamespace())) {
      // Use the prefix existing in the parent mapping for this element's namespace declaration.
      String parentPrefix = this.namespaceMapping.getPrefixForNamespace(getNamespace());
      // Only a non-default parent prefix is reused. Otherwise the prefix stays unset and getPrefix
      // computes it lazily.
      if (!"".equals(parentPrefix)) {
        this.prefix = parentPrefix;
      }
    }
  }

  /**
   * @return Returns the annotation of the element, or the one set with
   *         {@link #setAnnotation(String)}.
   */
  @Override
  public String getAnnotation() {
    // A non-null override always wins. Setting it back to null falls back to the schema
    // annotation.
    if (annotationOverride != null) {
      return annotationOverride;
    }

    if (annotation == null) {
      // Lazy computation
      annotation = schemaHelper.getAnnotation(elementDecl);
    }
    return annotation;
  }

  @Override
  public List getAttributes() {
    // Computed once. A null answer from the schema helper becomes an empty list.
    if (attributes == null) {
      attributes = new ArrayList(0);
      List attrs = schemaHelper.getAttributes(elementDecl.getTypeDefinition(), namespaceMapping, elementDecl);
      if (attrs != null) {
        attributes = attrs;
      }
    }
    return attributes;
  }

  @Override
  public int getContentType() {
    if (cachedContentType == null) {
      // Empty maps to 1, element-only to 2, and mixed to 3. Simple-content complex types and
      // simple types map to -1. The result is cached after the first call.
      int contentType = -1;
      if (elementDecl.getTypeDefinition() instanceof XSComplexTypeDefinition) {
        switch (((XSComplexTypeDefinition) elementDecl.getTypeDefinition()).getContentType()) {
          case XSComplexTypeDefinition.CONTENTTYPE_EMPTY:
            contentType = 1;
            break;

          case XSComplexTypeDefinition.CONTENTTYPE_ELEMENT:
            contentType = 2;
            break;
          case XSComplexTypeDefinition.CONTENTTYPE_MIXED:
            contentType = 3;
            break;

          default:
            break;
        }
      }

      cachedContentType = NumberParserUtil.valueOfInteger(contentType);
    }
    return cachedContentType;
  }

  @Override
  public List getGuessElements() {
    if (guessElements == null) {
      // Lazy computation since this is expensive
      guessElements = new ArrayList();
      schemaHelper.collectGuessElements(elementDecl, this, namespaceMapping, 0, new Stack(),
          includeAbstractTypes, includeNonRequired);
    }
    // An empty result is reported as null. The list itself stays non-null, so collection is not
    // repeated.
    if (guessElements != null && guessElements.isEmpty()) {
      return null;
    }
    return guessElements;
  }

  @Override
  public String getModelDescription() {
    return "";
  }

  @Override
  public String getName() {
    return elementDecl.getName();
  }

  @Override
  public String getNamespace() {
    return elementDecl.getNamespace();
  }

  @Override
  public List getPossibleValues() {
    // Current element should not have possibly values
    return null;
  }

  @Override
  public String getPrefix() {
    // An empty prefix is cached and reported as null. A null lookup result leaves the prefix
    // unset, so it is looked up again on the next call.
    if (prefix == null) {
      // Compute from the namespace mapping lazily.
      prefix =
          (getNamespace() == null ? "" : namespaceMapping.getPrefixForNamespace(getNamespace()));
    }
    return prefix == null || "".equals(prefix) ? null : prefix;
  }

  @Override
  public String getTypeDescription() {
    String result = "";
    // The name can be null for an anonymous simple type, and complex types always give "".
    if (elementDecl.getTypeDefinition() instanceof XSSimpleType) {
      result = ((XSSimpleType) elementDecl.getTypeDefinition()).getName();
    }
    return result;
  }

  @Override
  public boolean isNillable() {
    return elementDecl.getNillable();
  }

  @Override
  public boolean isDeclareXmlns() {
    // With a mapping: a namespace with no prefix is declared and a mapped one is not. A null
    // namespace is declared only when "" has no prefix and a default namespace is bound. Without a
    // mapping, any non-empty namespace is declared.
    if (cachedDeclareXmlns == null) {
      boolean result = false;
      if (namespaceMapping != null) {
        String thisPrefix =
            getNamespace() == null ? "" : namespaceMapping.getPrefixForNamespace(getNamespace());
        if (thisPrefix != null) {
          if ("".equals(thisPrefix)
              && namespaceMapping.getPrefixForNamespace(getNamespace() == null ? "" : getNamespace()) == null) {
            if (namespaceMapping.getNamespaceForPrefix("") != null) {
              // Default namespace must exist
              result = true;
            }
          } else {
            // The same with parent
            result = false;
          }
        } else {
          result = true;
        }
      } else {
        // There is no parent, so declare xmlns if it have it
        if (getNamespace() != null && !"".equals(getNamespace())) {
          result = true;
        }
      }

      // Fixed by the first call, which the constructor makes before adding its own mappings.
      cachedDeclareXmlns = result;
    }

    return cachedDeclareXmlns;
  }

  @Override
  public String getFacetFractionDigitsValue() {
    // this method applies only to attributes.
    return null;
  }

  @Override
  public String getFacetLengthValue() {
    // this method applies only to attributes.
    return null;
  }

  @Override
  public String getFacetMaxExclusiveValue() {
    // this method applies only to attributes.
    return null;
  }

  @Override
  public String getFacetMaxInclusiveValue() {
    // this method applies only to attributes.
    return null;
  }

  @Override
  public String getFacetMaxLengthValue() {
    // this method applies only to attributes.
    return null;
  }

  @Override
  public String getFacetMinExclusiveValue() {
    // this method applies only to attributes.
    return null;
  }

  @Override
  public String getFacetMinInclusiveValue() {
    // this method applies only to attributes.
    return null;
  }

  @Override
  public String getFacetMinLengthValue() {
    // this method applies only to attributes.
    return null;
  }

  @Override
  public String getFacetPattern() {
    // this method applies only to attributes.
    return null;
  }

  @Override
  public String getFacetTotalDigitsValue() {
    // this method applies only to attributes.
    return null;
  }

  @Override
  public String getFacetWhitespaceValue() {
    // this method applies only to attributes.
    return null;
  }

  @Override
  public void setAnnotation(String anAnnotation) {
    annotationOverride = anAnnotation;
  }

  @Override
  public void setAttributes(List attributes) {
    // The element is read-only. Every setter except setAnnotation throws.
    throw new OperationNotAllowedException("Method setAttributes() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setContentType(int contentType) {
    throw new OperationNotAllowedException("Method setContentType() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setName(String name) {
    throw new OperationNotAllowedException("Method setName() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setNamespace(String namespace) {
    throw new OperationNotAllowedException("Method setNamespace() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setPrefix(String prefix) {
    throw new OperationNotAllowedException("Method setPrefix() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setTypeDescription(String typeDescription) {
    throw new OperationNotAllowedException("Method setTypeDescription() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setNillable(boolean nillable) {
    throw new OperationNotAllowedException("Method setNillable() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setDeclareXmlns(boolean declareXmlns) {
    throw new OperationNotAllowedException("Method setDeclareXmlns() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setFacetFractionDigitsValue(String fractionDigitsValue) {
    throw new OperationNotAllowedException("Method setFacetFractionDigitsValue() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setFacetLengthValue(String lengthValue) {
    throw new OperationNotAllowedException("Method setFacetLengthValue() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setFacetMaxExclusiveValue(String maxExclusiveValue) {
    throw new OperationNotAllowedException("Method setFacetMaxExclusiveValue() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setFacetMaxInclusiveValue(String maxInclusiveValue) {
    throw new OperationNotAllowedException("Method setFacetMaxInclusiveValue() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setFacetMaxLengthValue(String maxLengthValue) {
    throw new OperationNotAllowedException("Method setFacetMaxLengthValue() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setFacetMinExclusiveValue(String minExclusiveValue) {
    throw new OperationNotAllowedException("Method setFacetMinExclusiveValue() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setFacetMinInclusiveValue(String minInclusiveValue) {
    throw new OperationNotAllowedException("Method setFacetMinInclusiveValue() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setFacetMinLengthValue(String minLengthValue) {
    throw new OperationNotAllowedException("Method setFacetMinLengthValue() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setFacetPattern(String pattern) {
    throw new OperationNotAllowedException("Method setFacetPattern() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setFacetTotalDigitsValue(String totalDigitsValue) {
    throw new OperationNotAllowedException("Method setFacetTotalDigitsValue() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setFacetWhitespaceValue(String whitespaceValue) {
    throw new OperationNotAllowedException("Method setFacetWhitespaceValue() is not allowed to be called for XSDCIElement");
  }

  @Override
  public void setModelDescription(String modelDescription) {
    throw new OperationNotAllowedException("Method setModelDescription() is not allowed to be called for XSDCIElement");

  }

  @Override
  public void setPossiblesValues(List possiblesValues) {
    throw new OperationNotAllowedException("Method setPossiblesValues() is not allowed to be called for XSDCIElement");

  }

  @Override
  public boolean hasFixedValue() {
    // Only a fixed value constraint counts. A default value does not.
    if (elementDecl != null && elementDecl.getConstraintType() == XSConstants.VC_FIXED) {
      return true;
    }
    return false;
  }

  /**
   * @see ElementBase#getSchemaType()
   */
  @Override
  public int getSchemaType() {
    return 2;
  }

}
