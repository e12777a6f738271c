package ro.dalvetec.contentcompletion.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An element declaration proposed by completion, as the schema managers build it: its name,
 * namespace, prefix, attributes, content type, documentation and facets.
 */
public class ElementBase implements CIElement {

  /** The guess elements, <code>null</code> until one is added (XML Schema elements compute theirs when first asked). */
  protected List<CIElement> guessElements;

  /** The namespace. */
  protected String namespace;

  /** The declare xmlns. */
  protected boolean declareXmlns;

  /** The content type. */
  protected int contentType = CONTENT_TYPE_NOT_DETERMINED;

  /** The name. */
  protected String name;

  /** The prefix. */
  protected String prefix;

  /** The attributes, <code>null</code> until set (XML Schema elements read theirs when first asked). */
  protected List<CIAttribute> attributes;

  /** The annotation. */
  protected String annotation;

  /** The type description. */
  protected String typeDescription;

  /** The nillable. */
  protected boolean nillable;

  /** The possible values. */
  protected List<String> possibleValues;

  /** The facet fraction digits value. */
  protected String facetFractionDigitsValue;

  /** The facet length value. */
  protected String facetLengthValue;

  /** The facet max exclusive value. */
  protected String facetMaxExclusiveValue;

  /** The facet max inclusive value. */
  protected String facetMaxInclusiveValue;

  /** The facet max length value. */
  protected String facetMaxLengthValue;

  /** The facet min exclusive value. */
  protected String facetMinExclusiveValue;

  /** The facet min inclusive value. */
  protected String facetMinInclusiveValue;

  /** The facet min length value. */
  protected String facetMinLengthValue;

  /** The facet total digits value. */
  protected String facetTotalDigitsValue;

  /** The facet whitespace value. */
  protected String facetWhitespaceValue;

  /** The facet pattern. */
  protected String facetPattern;

  /** The model description. */
  protected String modelDescription;

  /** The assertions. */
  protected String assertions;

  /** The open content mode. */
  protected String openContentMode;

  /** The open content wildcard description. */
  protected String openContentWildcardDescription;

  /** The has fixed value. */
  protected boolean hasFixedValue;

  @Override
  public List<CIElement> getGuessElements() {
    return guessElements;
  }

  @Override
  public void addGuessElement(CIElement guessElement) {
    if (guessElements == null) {
      guessElements = new ArrayList<CIElement>();
    }
    guessElements.add(guessElement);
  }

  /**
   * @return The kind of grammar the element comes from: 0 here, 2 for an XML Schema element.
   */
  public int getSchemaType() {
    return 0;
  }

  @Override
  public String getNamespace() {
    return namespace;
  }

  @Override
  public void setDeclareXmlns(boolean declareXmlns) {
    this.declareXmlns = declareXmlns;
  }

  @Override
  public void setContentType(int contentType) {
    this.contentType = contentType;
  }

  @Override
  public void setHasFixedValueType(boolean hasFixedValueType) {
    this.hasFixedValue = hasFixedValueType;
  }

  @Override
  public boolean isEmpty() {
    return contentType == CONTENT_TYPE_EMPTY;
  }

  @Override
  public boolean hasFixedValue() {
    return hasFixedValue;
  }

  @Override
  public int getContentType() {
    return contentType;
  }

  @Override
  public boolean isDeclareXmlns() {
    return declareXmlns;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  @Override
  public String getQName() {
    return hasPrefix() ? getPrefix() + ":" + getName() : getName();
  }

  @Override
  public List<CIAttribute> getAttributes() {
    return attributes;
  }

  @Override
  public List<CIAttribute> getAttributesWithDefaultValues() {
    List<CIAttribute> result = new ArrayList<CIAttribute>();
    if (attributes != null) {
      for (CIAttribute a : attributes) {
        if (a.hasDefaultValue()) {
          result.add(a);
        }
      }
    }
    return result;
  }

  @Override
  public void setAttributes(List<CIAttribute> attributes) {
    this.attributes = attributes;
  }

  @Override
  public boolean hasPrefix() {
    String p = getPrefix();
    return p != null && p.length() > 0;
  }

  @Override
  public String getPrefix() {
    return prefix;
  }

  @Override
  public void setAnnotation(String annotation) {
    this.annotation = annotation;
  }

  @Override
  public String getTypeDescription() {
    return typeDescription;
  }

  @Override
  public void setTypeDescription(String typeDescription) {
    this.typeDescription = typeDescription;
  }

  @Override
  public void setNillable(boolean nillabel) {
    this.nillable = nillabel;
  }

  @Override
  public boolean isNillable() {
    return nillable;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public List<String> getPossibleValues() {
    return possibleValues;
  }

  @Override
  public String getFacetFractionDigitsValue() {
    return facetFractionDigitsValue;
  }

  @Override
  public void setFacetFractionDigitsValue(String facetFractionDigitsValue) {
    this.facetFractionDigitsValue = facetFractionDigitsValue;
  }

  @Override
  public String getFacetLengthValue() {
    return facetLengthValue;
  }

  @Override
  public void setFacetLengthValue(String facetLengthValue) {
    this.facetLengthValue = facetLengthValue;
  }

  @Override
  public String getFacetMaxExclusiveValue() {
    return facetMaxExclusiveValue;
  }

  @Override
  public void setFacetMaxExclusiveValue(String facetMaxExclusiveValue) {
    this.facetMaxExclusiveValue = facetMaxExclusiveValue;
  }

  @Override
  public String getFacetMaxInclusiveValue() {
    return facetMaxInclusiveValue;
  }

  @Override
  public void setFacetMaxInclusiveValue(String facetMaxInclusiveValue) {
    this.facetMaxInclusiveValue = facetMaxInclusiveValue;
  }

  @Override
  public String getFacetMaxLengthValue() {
    return facetMaxLengthValue;
  }

  @Override
  public void setFacetMaxLengthValue(String facetMaxLengthValue) {
    this.facetMaxLengthValue = facetMaxLengthValue;
  }

  @Override
  public String getFacetMinExclusiveValue() {
    return facetMinExclusiveValue;
  }

  @Override
  public void setFacetMinExclusiveValue(String facetMinExclusiveValue) {
    this.facetMinExclusiveValue = facetMinExclusiveValue;
  }

  @Override
  public String getFacetMinInclusiveValue() {
    return facetMinInclusiveValue;
  }

  @Override
  public void setFacetMinInclusiveValue(String facetMinInclusiveValue) {
    this.facetMinInclusiveValue = facetMinInclusiveValue;
  }

  @Override
  public String getFacetMinLengthValue() {
    return facetMinLengthValue;
  }

  @Override
  public void setFacetMinLengthValue(String facetMinLengthValue) {
    this.facetMinLengthValue = facetMinLengthValue;
  }

  @Override
  public String getFacetTotalDigitsValue() {
    return facetTotalDigitsValue;
  }

  @Override
  public void setFacetTotalDigitsValue(String facetTotalDigitsValue) {
    this.facetTotalDigitsValue = facetTotalDigitsValue;
  }

  @Override
  public String getFacetWhitespaceValue() {
    return facetWhitespaceValue;
  }

  @Override
  public void setFacetWhitespaceValue(String facetWhitespaceValue) {
    this.facetWhitespaceValue = facetWhitespaceValue;
  }

  @Override
  public String getFacetPattern() {
    return facetPattern;
  }

  @Override
  public void setFacetPattern(String facetsPattern) {
    this.facetPattern = facetsPattern;
  }

  @Override
  public String getModelDescription() {
    return modelDescription;
  }

  @Override
  public void setModelDescription(String modelDescription) {
    this.modelDescription = modelDescription;
  }

  @Override
  public void setPossiblesValues(List<String> possibleValues) {
    this.possibleValues = possibleValues;
  }

  @Override
  public String getAnnotation() {
    return annotation;
  }

  @Override
  public void setAssertions(String assertions) {
    this.assertions = assertions;
  }

  @Override
  public String getAssertions() {
    return assertions;
  }

  @Override
  public void setOpenContentMode(String openContentMode) {
    this.openContentMode = openContentMode;
  }

  @Override
  public String getOpenContentMode() {
    return openContentMode;
  }

  @Override
  public void setOpenContentWildcardDescription(String openContentWildcardDescription) {
    this.openContentWildcardDescription = openContentWildcardDescription;
  }

  @Override
  public String getOpenContentWildcardDescription() {
    return openContentWildcardDescription;
  }

  /** Orders by qualified name. */
  @Override
  public int compareTo(CIElement other) {
    return String.valueOf(getQName()).compareTo(String.valueOf(other.getQName()));
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CIElement && Objects.equals(getQName(), ((CIElement) obj).getQName())
        && Objects.equals(getNamespace(), ((CIElement) obj).getNamespace());
  }

  @Override
  public int hashCode() {
    return String.valueOf(getQName()).hashCode();
  }

  @Override
  public String toString() {
    return getQName();
  }
}
