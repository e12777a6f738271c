package ro.dalvetec.contentcompletion.xml;

import java.util.List;

/**
 * What completion knows of an element or attribute declaration: its name, allowed values,
 * facets, documentation and model.
 */
public interface NodeDescription {

  /**
   * @return The name.
   */
  String getName();

  /**
   * @return The possible values.
   */
  List<String> getPossibleValues();

  /**
   * @return The facet fraction digits value.
   */
  String getFacetFractionDigitsValue();

  /**
   * Sets the facet fraction digits value.
   */
  void setFacetFractionDigitsValue(String facetFractionDigitsValue);

  /**
   * @return The facet length value.
   */
  String getFacetLengthValue();

  /**
   * Sets the facet length value.
   */
  void setFacetLengthValue(String facetLengthValue);

  /**
   * @return The facet max exclusive value.
   */
  String getFacetMaxExclusiveValue();

  /**
   * Sets the facet max exclusive value.
   */
  void setFacetMaxExclusiveValue(String facetMaxExclusiveValue);

  /**
   * @return The facet max inclusive value.
   */
  String getFacetMaxInclusiveValue();

  /**
   * Sets the facet max inclusive value.
   */
  void setFacetMaxInclusiveValue(String facetMaxInclusiveValue);

  /**
   * @return The facet max length value.
   */
  String getFacetMaxLengthValue();

  /**
   * Sets the facet max length value.
   */
  void setFacetMaxLengthValue(String facetMaxLengthValue);

  /**
   * @return The facet min exclusive value.
   */
  String getFacetMinExclusiveValue();

  /**
   * Sets the facet min exclusive value.
   */
  void setFacetMinExclusiveValue(String facetMinExclusiveValue);

  /**
   * @return The facet min inclusive value.
   */
  String getFacetMinInclusiveValue();

  /**
   * Sets the facet min inclusive value.
   */
  void setFacetMinInclusiveValue(String facetMinInclusiveValue);

  /**
   * @return The facet min length value.
   */
  String getFacetMinLengthValue();

  /**
   * Sets the facet min length value.
   */
  void setFacetMinLengthValue(String facetMinLengthValue);

  /**
   * @return The facet total digits value.
   */
  String getFacetTotalDigitsValue();

  /**
   * Sets the facet total digits value.
   */
  void setFacetTotalDigitsValue(String facetTotalDigitsValue);

  /**
   * @return The facet whitespace value.
   */
  String getFacetWhitespaceValue();

  /**
   * Sets the facet whitespace value.
   */
  void setFacetWhitespaceValue(String facetWhitespaceValue);

  /**
   * @return The facet pattern.
   */
  String getFacetPattern();

  /**
   * Sets the facet pattern.
   */
  void setFacetPattern(String facetsPattern);

  /**
   * @return The model description.
   */
  String getModelDescription();

  /**
   * Sets the model description.
   */
  void setModelDescription(String modelDescription);

  /**
   * Sets the possibles values.
   */
  void setPossiblesValues(List<String> possibleValues);

  /**
   * @return The annotation.
   */
  String getAnnotation();

  /**
   * Sets the assertions.
   */
  void setAssertions(String assertions);

  /**
   * @return The assertions.
   */
  String getAssertions();

  /**
   * Sets the open content mode.
   */
  void setOpenContentMode(String openContentMode);

  /**
   * @return The open content mode.
   */
  String getOpenContentMode();

  /**
   * Sets the open content wildcard description.
   */
  void setOpenContentWildcardDescription(String openContentWildcardDescription);

  /**
   * @return The open content wildcard description.
   */
  String getOpenContentWildcardDescription();

}
