/*
 * Implements CIElement, and through it NodeDescription and Comparable, with bodies that do
 * nothing. Every setter discards its argument, and every getter returns null, false or 0, so state
 * set on an instance is never read back. A subclass overrides only the members it needs and
 * inherits these inert answers for the rest.
 */
package ro.dalvetec.contentcompletion.xml;

import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Marked EXTENDABLE, unlike CIElement and CIAttribute, which are NOT_EXTENDABLE, so this class is
 * the one meant for subclassing.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class CIElementAdapter implements CIElement {

  @Override
  public void addGuessElement(CIElement guessElement) {}

  @Override
  public List<CIAttribute> getAttributes() {
    // Returns null rather than an empty list. Callers that iterate the result need a null check
    // unless a subclass overrides this method.
    return null;
  }

  @Override
  public List<CIAttribute> getAttributesWithDefaultValues() {
    return null;
  }

  @Override
  public int getContentType() {
    // The value 0 equals none of CIElement's content type constants, which are -1, 1, 2 and 3, so
    // comparisons against any of them fail.
    return 0;
  }

  @Override
  public List<CIElement> getGuessElements() {
    return null;
  }

  @Override
  public String getNamespace() {
    return null;
  }

  @Override
  public String getPrefix() {
    return null;
  }

  @Override
  public String getQName() {
    // Stays null even after setName or setPrefix, because both setters discard their values.
    return null;
  }

  @Override
  public String getTypeDescription() {
    return null;
  }

  @Override
  public boolean hasPrefix() {
    // Agrees with getPrefix returning null.
    return false;
  }

  @Override
  public boolean isDeclareXmlns() {
    return false;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public boolean isNillable() {
    return false;
  }

  @Override
  public void setAnnotation(String annotation) {}

  @Override
  public void setAttributes(List<CIAttribute> attributes) {}

  @Override
  public void setContentType(int contentType) {}

  @Override
  public void setDeclareXmlns(boolean declareXmlns) {}

  /**
   * The name is dropped, so getName keeps returning null.
   */
  @Override
  public void setName(String name) {}

  @Override
  public void setNamespace(String namespace) {}

  @Override
  public void setNillable(boolean nillabel) {}

  @Override
  public void setPrefix(String prefix) {}

  @Override
  public void setTypeDescription(String typeDescription) {}

  @Override
  public int compareTo(CIElement o) {
    // Every instance compares equal to any CIElement. A stable sort keeps such elements in input
    // order, and a sorted set treats them all as duplicates.
    return 0;
  }

  @Override
  public String getAnnotation() {
    return null;
  }

  @Override
  public String getFacetFractionDigitsValue() {
    return null;
  }

  @Override
  public String getFacetLengthValue() {
    return null;
  }

  @Override
  public String getFacetMaxExclusiveValue() {
    return null;
  }

  @Override
  public String getFacetMaxInclusiveValue() {
    return null;
  }

  @Override
  public String getFacetMaxLengthValue() {
    return null;
  }

  @Override
  public String getFacetMinExclusiveValue() {
    return null;
  }

  @Override
  public String getFacetMinInclusiveValue() {
    return null;
  }

  @Override
  public String getFacetMinLengthValue() {
    return null;
  }

  @Override
  public String getFacetPattern() {
    return null;
  }

  @Override
  public String getFacetTotalDigitsValue() {
    return null;
  }

  @Override
  public String getFacetWhitespaceValue() {
    return null;
  }

  @Override
  public String getModelDescription() {
    return null;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public List<String> getPossibleValues() {
    // Returns null, matching setPossiblesValues, which stores nothing.
    return null;
  }

  @Override
  public void setFacetFractionDigitsValue(String facetFractionDigitsValue) {}

  @Override
  public void setFacetLengthValue(String facetLengthValue) {}

  @Override
  public void setFacetMaxExclusiveValue(String facetMaxExclusiveValue) {}

  @Override
  public void setFacetMaxInclusiveValue(String facetMaxInclusiveValue) {}

  @Override
  public void setFacetMaxLengthValue(String facetMaxLengthValue) {}

  @Override
  public void setFacetMinExclusiveValue(String facetMinExclusiveValue) {}

  @Override
  public void setFacetMinInclusiveValue(String facetMinInclusiveValue) {}

  @Override
  public void setFacetMinLengthValue(String facetMinLengthValue) {}

  @Override
  public void setFacetPattern(String facetPattern) {}

  @Override
  public void setFacetTotalDigitsValue(String facetTotalDigitsValue) {}

  @Override
  public void setFacetWhitespaceValue(String facetWhitespaceValue) {}

  @Override
  public void setModelDescription(String modelDescription) {}

  /**
   * The method name is spelled as the interface declares it, and overriding it in a subclass must
   * keep that spelling.
   */
  @Override
  public void setPossiblesValues(List<String> possibleValues) {}

  @Override
  public void setAssertions(String assertions) {}

  @Override
  public String getAssertions() {
    return null;
  }

  @Override
  public void setOpenContentMode(String openContentMode) {}

  @Override
  public String getOpenContentMode() {
    return null;
  }

  @Override
  public void setOpenContentWildcardDescription(String openContentWcard) {}

  @Override
  public String getOpenContentWildcardDescription() {
    return null;
  }

  @Override
  public boolean hasFixedValue() {
    return false;
  }

  /**
   * The flag is discarded, so hasFixedValue still reports false.
   */
  @Override
  public void setHasFixedValueType(boolean hasFixedValueType) {}
}
