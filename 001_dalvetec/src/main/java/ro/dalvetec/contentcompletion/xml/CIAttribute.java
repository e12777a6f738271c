package ro.dalvetec.contentcompletion.xml;

import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;

/**
 * Attribute used in CI components.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class CIAttribute implements Comparable<CIAttribute>, NodeDescription, Cloneable {
  /**
   * Namespace uri.
   */
  private String namespace;

  /**
   * Whether an xmlns:prefix declaration goes along with the attribute; see setDeclareXmlns. It
   * takes no part in equals or hashCode.
   */
  private boolean declareXmlns;
  /**
   * The prefix.
   */
  private String prefix;

  /**
   * The attribute name.
   */
  private String name;

  /**
   * Default value if there is any.
   */
  private String defaultValue;

  /**
   * Is this attribute required.
   */
  private boolean required;

  /**
   * Possible values of attribute.
   */
  private List<String> possibleValues;

  /**
   * Flag that makes the attribute non-editable.
   */
  private boolean fixed;

  /**
   * Editable state of the attribute
   */
  private EditableState editableState = EditableState.TRUE;

  /**
   * Description of the model.
   */
  private String modelDescription;

  /**
   * <p>The exact number of characters or list items allowed.<br/>
   * The value of length must be a nonNegativeInteger.<br/>
   */
  private String facetLengthValue;

  /**
   * <p>The minimum number of characters or list items allowed.<br/>
   * The value of length must be a nonNegativeInteger.<br/>
   */
  private String facetMinLengthValue;

  /**
   * <p>The maximum number of characters or list items allowed.<br/>
   * The value of length must be a nonNegativeInteger.<br/>
   */
  private String facetMaxLengthValue;

  /**
   * <p>Defines how white space (line feeds, tabs, spaces, and carriage returns) is handled.<br/>
   * The values of whiteSpace must be one of the following: preserve, replace or collapse.<br/>
   */
  private String facetWhitespaceValue;

  /**
   * <p>The lower bounds for numeric values (the value must be greater than or equal to this value).</p>
   */
  private String facetMinInclusiveValue;

  /**
   * <p>The lower bounds for numeric values (the value must be greater than this value).</p>
   */
  private String facetMinExclusiveValue;

  /**
   * <p>The upper bounds for numeric values (the value must be less than or equal to this value).</p>
   */
  private String facetMaxInclusiveValue;

  /**
   * <p>The upper bounds for numeric values (the value must be less than this value).</p>
   */
  private String facetMaxExclusiveValue;

  /**
   * <p>Defines the maximum total number of digits allowed. Must be greater than zero.</p>
   */
  private String facetTotalDigitsValue;

  /**
   * <p>Defines the maximum number of digits allowed after the decimal point. Must be equal to or greater than zero.</p>
   */
  private String facetFractionDigitsValue;

  /**
   * <p>Defines the exact sequence of characters that are acceptable.</p>
   */
  private String facetsPattern;

  /**
   * The annotation.
   */
  private String annotation;

  /**
   * The assertions.
   */
  private String facetAssertions;

  /**
   * The open content model of the element.
   */
  private String openContentMode;

  /**
   * The open content wildcard description. 
   */
  private String openContentWildcardDescription;
  
  /**
   * Provides the default value for the attribute.
   */
  private DefaultValueProvider defaultValueProvider;
  
  /**
   * Possible states for attribute.
   */
  @SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
  public enum EditableState {
    /**
     * Values can be edited freely
     */
    TRUE,
    /**
     * Values cannot be editable through auto-suggest.
     */
    FALSE,
    /**
     * Values can be editable but only some predefined values are shown
     */
    ONLY_ALLOWED_ITEMS,
    /**
     * Values cannot be editable by internal auto-suggest.
     * Only schema aware auto-suggest is allowed
     */
    SCHEMA_ONLY_ALLOWED_ITEMS
  }

  /**
   * Default constructor.
   */
  public CIAttribute() {
    // Leaves the name null and the namespace empty, so setName must be called before
    // isAttributeNameQualified, which would otherwise throw a NullPointerException.
    this("", null, false, false, null, null);
  }

  /**
   * Constructs a completion attribute.
   *
   * @param name            The name of the attribute.
   * @param required        Specifies if the attribute is required or not.
   * @param fixed           Specifies if the attribute is editable or not.
   * @param defaultValue    Default value of attribute.
   * @param possibleValues  Possible values, if there are any.
   */
  public CIAttribute(String name, boolean required, boolean fixed,
          String defaultValue, List<String> possibleValues) {
    // An attribute without a namespace gets the empty string here, not null; toString then prints
    // "< - id>" for an attribute named id.
    this("", name, required, fixed, defaultValue, possibleValues);
  }

  /**
   * Constructs a completion attribute.
   *
   * @param namespace       The namespace of the attribute.
   * @param name            The name of the attribute.
   * @param required        Specifies if the attribute is required or not.
   * @param fixed           Specifies if the attribute is editable or not.
   * @param defaultValue    Default value of attribute.
   * @param possibleValues  Possible values, if there are any.
   */
  public CIAttribute(String namespace, String name, boolean required, boolean fixed,
          String defaultValue, List<String> possibleValues) {
    // The possibleValues list is kept by reference, so later changes the caller makes to it show
    // through getPossibleValues. Fields not set here start as null, false or EditableState.TRUE.
    this.namespace = namespace;
    this.name = name;
    this.required = required;
    this.defaultValue = defaultValue;
    this.possibleValues = possibleValues;
    this.fixed = fixed;
  }

  /**
   * @return the editableState
   */
  public EditableState getEditableState() {
    return editableState;
  }

  /**
   * Sets the editable state
   *
   * @param editableState the editableState to set
   */
  public void setEditableState(EditableState editableState) {
    this.editableState = editableState;
  }

  /**
   * @return True if this attribute has a fixed value, so it is not editable.
   */
  public boolean isFixed() {
    return fixed;
  }

  /**
   * @return the name
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return The object's namespace.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * @return Is this attribute is required.
   */
  public boolean isRequired() {
    return required;
  }

  /**
   * @return The attribute default value.
   */
  public String getDefaultValue() {
    // A provider, when set, always wins over the stored defaultValue and is asked again on every
    // call. Its result may be null even though hasDefaultValue returned true.
    String defaultVal = defaultValue;
    if (defaultValueProvider != null) {
      defaultVal = defaultValueProvider.provideDefaultValue();
    }
    
    return defaultVal;
  }

  /**
   * @return <code>true</code> if it has a default value.
   */
  public boolean hasDefaultValue() {
    // Also true when only a provider is set, whatever that provider would return.
    return defaultValue != null || defaultValueProvider != null;
  }

  /**
   * @return Attribute possible values.
   */
  @Override
  public List<String> getPossibleValues() {
    return possibleValues;
  }

  /* (non-Javadoc)
   * @see Object#equals(Object)
   */
  @Override
  public boolean equals(Object obj) {
    // Compares namespace, name, default value, required, possible values and fixed only. Prefix,
    // editable state, declareXmlns, annotation and all facets are ignored, so attributes differing
    // only in those count as equal.
    boolean equals = false;
    if (obj instanceof CIAttribute) {
      CIAttribute attribute = (CIAttribute) obj;
      equals = Equaler.verifyEquals(namespace, attribute.getNamespace())
          && Equaler.verifyEquals(name, attribute.getName())
          && Equaler.verifyEquals(getDefaultValue(), attribute.getDefaultValue())
          && this.required == attribute.isRequired()
          && Equaler.verifyEquals(possibleValues, attribute.getPossibleValues())
          && this.fixed == attribute.isFixed();
    }
    return equals;
  } //end of method equals

  /* (non-Javadoc)
   * @see Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Only name and namespace feed the hash, and both are also compared by equals, so equal
    // attributes hash alike. For name "id" with a null namespace the result is 1 + 3355 = 3356.
    // Because the two hashes are added, swapping name and namespace gives the same value.
    int resultedHashCode = 1;
    if (name != null) {
      resultedHashCode += name.hashCode();
    }
    if (namespace != null) {
      resultedHashCode += namespace.hashCode();
    }
    return resultedHashCode;
  } //end of method hashCode

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Missing parts print as "null", e.g. "<null - id>" when the namespace field is null.
    return "<" + namespace + " - " + name + ">";
  } //end of method toString

  /**
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(CIAttribute other) {
    // Sorts on the name followed directly by the namespace, with null read as empty. For example,
    // name "id" with namespace "urn:x" compares as "idurn:x". The other attribute must not be
    // null.
    String s1Aux = (name == null ? "" : name) + (namespace == null ? "" : namespace);
    String s2Aux = (other.name == null ? "" : other.name) + (other.namespace == null ? "" : other.namespace);
    return s1Aux.compareTo(s2Aux);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetFractionDigitsValue(java.lang.String)
   */
  @Override
  public String getFacetFractionDigitsValue() {
    // The facet accessors below store and return the given strings unchanged. No number or
    // enumeration check is made here, so the ranges described on the fields are not enforced by
    // this class.
    return facetFractionDigitsValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetFractionDigitsValue(java.lang.String)
   */
  @Override
  public void setFacetFractionDigitsValue(String facetFractionDigitsValue) {
    this.facetFractionDigitsValue = facetFractionDigitsValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetLengthValue(java.lang.String)
   */
  @Override
  public String getFacetLengthValue() {
    return facetLengthValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetLengthValue(java.lang.String)
   */
  @Override
  public void setFacetLengthValue(String facetLengthValue) {
    this.facetLengthValue = facetLengthValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMaxExclusiveValue(java.lang.String)
   */
  @Override
  public String getFacetMaxExclusiveValue() {
    return facetMaxExclusiveValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMaxExclusiveValue(java.lang.String)
   */
  @Override
  public void setFacetMaxExclusiveValue(String facetMaxExclusiveValue) {
    this.facetMaxExclusiveValue = facetMaxExclusiveValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMaxInclusiveValue(java.lang.String)
   */
  @Override
  public String getFacetMaxInclusiveValue() {
    return facetMaxInclusiveValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMaxInclusiveValue(java.lang.String)
   */
  @Override
  public void setFacetMaxInclusiveValue(String facetMaxInclusiveValue) {
    this.facetMaxInclusiveValue = facetMaxInclusiveValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMaxLengthValue(java.lang.String)
   */
  @Override
  public String getFacetMaxLengthValue() {
    return facetMaxLengthValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMaxLengthValue(java.lang.String)
   */
  @Override
  public void setFacetMaxLengthValue(String facetMaxLengthValue) {
    this.facetMaxLengthValue = facetMaxLengthValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMinExclusiveValue(java.lang.String)
   */
  @Override
  public String getFacetMinExclusiveValue() {
    return facetMinExclusiveValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMinExclusiveValue(java.lang.String)
   */
  @Override
  public void setFacetMinExclusiveValue(String facetMinExclusiveValue) {
    this.facetMinExclusiveValue = facetMinExclusiveValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMinInclusiveValue(java.lang.String)
   */
  @Override
  public String getFacetMinInclusiveValue() {
    return facetMinInclusiveValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMinInclusiveValue(java.lang.String)
   */
  @Override
  public void setFacetMinInclusiveValue(String facetMinInclusiveValue) {
    this.facetMinInclusiveValue = facetMinInclusiveValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMinLengthValue(java.lang.String)
   */
  @Override
  public String getFacetMinLengthValue() {
    return facetMinLengthValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetMinLengthValue(java.lang.String)
   */
  @Override
  public void setFacetMinLengthValue(String facetMinLengthValue) {
    this.facetMinLengthValue = facetMinLengthValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetTotalDigitsValue(java.lang.String)
   */
  @Override
  public String getFacetTotalDigitsValue() {
    return facetTotalDigitsValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetTotalDigitsValue(java.lang.String)
   */
  @Override
  public void setFacetTotalDigitsValue(String facetTotalDigitsValue) {
    this.facetTotalDigitsValue = facetTotalDigitsValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetWhitespaceValue(java.lang.String)
   */
  @Override
  public String getFacetWhitespaceValue() {
    return facetWhitespaceValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetWhitespaceValue(java.lang.String)
   */
  @Override
  public void setFacetWhitespaceValue(String facetWhitespaceValue) {
    this.facetWhitespaceValue = facetWhitespaceValue;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetPattern(java.lang.String)
   */
  @Override
  public String getFacetPattern() {
    return facetsPattern;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setFacetPattern(java.lang.String)
   */
  @Override
  public void setFacetPattern(String facetsPattern) {
    this.facetsPattern = facetsPattern;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setModelDescription(java.lang.String)
   */
  @Override
  public String getModelDescription() {
    return modelDescription;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setModelDescription(java.lang.String)
   */
  @Override
  public void setModelDescription(String modelDescription) {
    this.modelDescription = modelDescription;
  }

  /**
   * @param defaultValue the defaultValue to set
   */
  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  /**
   * Sets who provides the default value of the attribute, replacing the default value 
   * set with {@link #setDefaultValue(String)}. 
   * 
   * @param defaultValueProvider The default value provider.
   */
  public void setOverridingDefaultValueProvider(DefaultValueProvider defaultValueProvider) {
    // The plain defaultValue is kept, so passing null brings getDefaultValue back to it. While a
    // provider is set, setDefaultValue has no visible effect on getDefaultValue.
    this.defaultValueProvider = defaultValueProvider;
  }
  
  /**
   * @param possibleValues the possibleValues to set
   */
  @Override
  public void setPossiblesValues(List<String> possibleValues) {
    // Kept by reference, not copied, as in the constructor.
    this.possibleValues = possibleValues;
  }

  /**
   * Sets if the attribute is required or not.
   *
   * @param required Is this attribute required or not
   */
  public void setRequired(boolean required) {
    this.required = required;
  }

  /**
   * @param namespace the namespace to set
   */
  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  /**
   * @param fixed the fixed to set
   */
  public void setFixed(boolean fixed) {
    this.fixed = fixed;
  }

  /**
   * @return the annotation
   */
  @Override
  public String getAnnotation() {
    return annotation;
  }

  /**
   * Set the annotation
   * @param comments
   */
  public void setAnnotation(String comments) {
    this.annotation = comments;
  }

  /**
   * @return <code>true</code> if we should declare xmlns in attribute ctx.
   */
  public boolean isDeclareXmlns() {
    return declareXmlns;
  }

  /**
   * Set the namespace declaration.
   *
   * @param declareXmlns <code>true</code> to declare xmlns:prefix namespace on attribute ctx.
   */
  public void setDeclareXmlns(boolean declareXmlns) {
    this.declareXmlns = declareXmlns;
  }

  /**
   * @return The prefix.
   */
  public String getPrefix() {
    return prefix;
  }
  /**
   * Sets the current prefix.
   * @param prefix The prefix.
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }


  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setAssertions(String)
   */
  @Override
  public void setAssertions(String assertions) {
    this.facetAssertions = assertions;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#getAssertions()
   */
  @Override
  public String getAssertions() {
    return facetAssertions;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setOpenContentMode(java.lang.String)
   * @param openContentMode
   */
  @Override
  public void setOpenContentMode(String openContentMode) {
    this.openContentMode = openContentMode;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#getOpenContentMode()
   */
  @Override
  public String getOpenContentMode() {
    return openContentMode;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#setOpenContentWildcardDescription(java.lang.String)
   * @param openContentWildcardDescription
   */
  @Override
  public void setOpenContentWildcardDescription(String openContentWildcardDescription) {
    this.openContentWildcardDescription = openContentWildcardDescription;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.NodeDescription#getOpenContentWildcardDescription()
   */
  @Override
  public String getOpenContentWildcardDescription() {
    return openContentWildcardDescription;
  }
  
  /**
   * Check if the attribute is qualified.
   *
   * @return <code>true</code> if the attribute is qualified
   */
  public boolean isAttributeNameQualified() {
    // A name counts as qualified when it contains a colon anywhere, e.g. "xml:lang". A null name
    // throws a NullPointerException.
    return name.indexOf(':') >= 0;
  }
  
  /**
   * Object.clone makes a shallow copy: the possibleValues list and the default value provider are
   * shared between the original and the copy. Implementing Cloneable keeps super.clone from
   * throwing.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * A default value provider interface.
   */
  public interface DefaultValueProvider {
    
    /**
     * Provides the default value.
     * 
     * @return The default value.
     */
    String provideDefaultValue();
  }
}
