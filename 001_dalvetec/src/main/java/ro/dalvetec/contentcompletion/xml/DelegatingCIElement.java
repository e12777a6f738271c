/*
 * Presents another element under a prefix and namespace fixed when the wrapper is built, while
 * almost every other read and write goes straight to the wrapped element. Child guess elements are
 * wrapped the same way on first request and cached, so the whole guessed subtree reports the
 * wrapper's prefix and namespace. The qualified name joins the wrapper's own prefix with the
 * wrapped element's name. Calls defined only by ExtendedElement reach the wrapped element only
 * when it also implements that interface; otherwise they return false or 0, or do nothing.
 */
package ro.dalvetec.contentcompletion.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Simple {@link ExtendedElement} implementation that delegates
 * to another element.
 */
public class DelegatingCIElement implements ExtendedElement {

  /**
   * Where to delegate the calls.
   */
  private final CIElement delegate;
  
  /**
   * The element namespace. Both namespace and prefix can be changed for this element.
   */
  private final String namespace;
  
  /**
   * The element prefix. Both namespace and prefix can be changed for this element.
   */
  private final String prefix;

  /**
   * Cached wrapped guess elements.
   */
  private List wrappedGuessElements = null;

  /**
   * Constructor.
   * 
   * @param delegate Where to delegate the calls.
   * @param prefix The element prefix. Both namespace and prefix can be changed for this element.
   * @param namespace The element namespace. Both namespace and prefix can be changed for this element.
   */
  public DelegatingCIElement(CIElement delegate, String prefix, String namespace) {
    // No argument is checked; a null delegate fails with a NullPointerException on the first
    // forwarded call, and prefix and namespace cannot change later because the fields are final.
    this.delegate = delegate;
    this.prefix = prefix;
    this.namespace = namespace;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#addGuessElement(ro.dalvetec.contentcompletion.xml.CIElement)
   */
  public void addGuessElement(CIElement guessElement) {
    // The guess element is added to the wrapped element only; once the wrapped list below has been
    // built it is not rebuilt, so elements added after the first getGuessElements call do not
    // appear in it.
    delegate.addGuessElement(guessElement);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getAttributes()
   */
  public List<CIAttribute> getAttributes() {
    // Attributes are returned unwrapped, so unlike guess elements they keep the wrapped element's
    // own prefixes and namespaces.
    return delegate.getAttributes();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getAttributesWithDefaultValues()
   */
  public List<CIAttribute> getAttributesWithDefaultValues() {
    return delegate.getAttributesWithDefaultValues();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getContentType()
   */
  public int getContentType() {
    return delegate.getContentType();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getGuessElements()
   */
  public List getGuessElements() {
    // The wrapped list is built once and then reused on each later call, so every caller receives
    // the same list instance.
    if (wrappedGuessElements == null) {
      // Wrap the guess elements
      List guessElements = delegate.getGuessElements();
      // When the wrapped element has no guess elements the cache stays null and null is returned,
      // so the next call asks the wrapped element again.
      if(guessElements != null) {
        wrappedGuessElements = new ArrayList(guessElements.size());
        for (Iterator iterator = guessElements.iterator(); iterator.hasNext();) {
          // Each entry must be a CIElement; any other object makes the cast throw a
          // ClassCastException partway through building the list.
          CIElement element = (CIElement) iterator.next();
          // Each child gets the same prefix and namespace, and its own children are wrapped only
          // when its getGuessElements is called, so deep trees are wrapped one level at a time.
          wrappedGuessElements.add(new DelegatingCIElement(element, prefix, namespace));
        }
      }
    }
    // A change made to the returned list also changes the cached list that later calls return.
    return wrappedGuessElements;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getNamespace()
   */
  public String getNamespace() {
    // Reports the namespace given to the constructor; setNamespace below changes only the wrapped
    // element, so it never affects this value.
    return namespace;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getPrefix()
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getQName()
   */
  public String getQName() {
    // For prefix "x" and wrapped name "para" the result is "x:para"; for a null or empty prefix it
    // is just "para".
    String qName = null;
    if(getPrefix() == null || "".equals(getPrefix())) {
      qName = getName();
    } else {
      qName = getPrefix() + ":" + getName();
    }
    return qName;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getTypeDescription()
   */
  public String getTypeDescription() {
    return delegate.getTypeDescription();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#hasPrefix()
   */
  public boolean hasPrefix() {
    // Returns true even when the prefix is null or empty, and getQName then yields the bare name.
    return true;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#isEmpty()
   */
  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#isNillable()
   */
  public boolean isNillable() {
    return delegate.isNillable();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#isDeclareXmlns()
   */
  public boolean isDeclareXmlns() {
    return delegate.isDeclareXmlns();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setAnnotation(java.lang.String)
   */
  public void setAnnotation(String annotation) {
    delegate.setAnnotation(annotation);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setAttributes(java.util.List)
   */
  public void setAttributes(List attributes) {
    delegate.setAttributes(attributes);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setContentType(int)
   */
  public void setContentType(int contentType) {
    delegate.setContentType(contentType);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setName(java.lang.String)
   */
  public void setName(String name) {
    // The wrapped element's name is what getName and getQName read, so renaming here is visible
    // through the wrapper.
    delegate.setName(name);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setNamespace(java.lang.String)
   */
  public void setNamespace(String namespace) {
    delegate.setNamespace(namespace);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setNillable(boolean)
   */
  public void setNillable(boolean nillable) {
    delegate.setNillable(nillable);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setPrefix(java.lang.String)
   */
  public void setPrefix(String prefix) {
    // Only the wrapped element's prefix changes; getPrefix and getQName keep using the prefix
    // given to the constructor.
    delegate.setPrefix(prefix);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setTypeDescription(java.lang.String)
   */
  public void setTypeDescription(String typeDescription) {
    delegate.setTypeDescription(typeDescription);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setDeclareXmlns(boolean)
   */
  public void setDeclareXmlns(boolean declareXmlns) {
    delegate.setDeclareXmlns(declareXmlns);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#compareTo(ro.dalvetec.contentcompletion.xml.CIElement)
   */
  public int compareTo(CIElement other) {
    // The wrapper itself, not the delegate, is passed, so the comparison works with this wrapper's
    // prefix, namespace and qualified name.
    return ElementComparison.compareElements(this, other);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getAnnotation()
   */
  public String getAnnotation() {
    return delegate.getAnnotation();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getFacetFractionDigitsValue()
   */
  public String getFacetFractionDigitsValue() {
    return delegate.getFacetFractionDigitsValue();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getFacetLengthValue()
   */
  public String getFacetLengthValue() {
    return delegate.getFacetLengthValue();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getFacetMaxExclusiveValue()
   */
  public String getFacetMaxExclusiveValue() {
    return delegate.getFacetMaxExclusiveValue();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getFacetMaxInclusiveValue()
   */
  public String getFacetMaxInclusiveValue() {
    return delegate.getFacetMaxInclusiveValue();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getFacetMaxLengthValue()
   */
  public String getFacetMaxLengthValue() {
    return delegate.getFacetMaxLengthValue();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getFacetMinExclusiveValue()
   */
  public String getFacetMinExclusiveValue() {
    return delegate.getFacetMinExclusiveValue();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getFacetMinInclusiveValue()
   */
  public String getFacetMinInclusiveValue() {
    return delegate.getFacetMinInclusiveValue();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getFacetMinLengthValue()
   */
  public String getFacetMinLengthValue() {
    return delegate.getFacetMinLengthValue();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getFacetPattern()
   */
  public String getFacetPattern() {
    return delegate.getFacetPattern();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getFacetTotalDigitsValue()
   */
  public String getFacetTotalDigitsValue() {
    return delegate.getFacetTotalDigitsValue();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getFacetWhitespaceValue()
   */
  public String getFacetWhitespaceValue() {
    return delegate.getFacetWhitespaceValue();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getModelDescription()
   */
  public String getModelDescription() {
    return delegate.getModelDescription();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getName()
   */
  public String getName() {
    return delegate.getName();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getPossibleValues()
   */
  public List getPossibleValues() {
    return delegate.getPossibleValues();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setFacetFractionDigitsValue(java.lang.String)
   */
  public void setFacetFractionDigitsValue(String totalDigitsValue) {
    delegate.setFacetFractionDigitsValue(totalDigitsValue);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setFacetLengthValue(java.lang.String)
   */
  public void setFacetLengthValue(String lengthValue) {
    delegate.setFacetLengthValue(lengthValue);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setFacetMaxExclusiveValue(java.lang.String)
   */
  public void setFacetMaxExclusiveValue(String maxExclusiveValue) {
    delegate.setFacetMaxExclusiveValue(maxExclusiveValue);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setFacetMaxInclusiveValue(java.lang.String)
   */
  public void setFacetMaxInclusiveValue(String maxInclusiveValue) {
    delegate.setFacetMaxInclusiveValue(maxInclusiveValue);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setFacetMaxLengthValue(java.lang.String)
   */
  public void setFacetMaxLengthValue(String maxLengthValue) {
    delegate.setFacetMaxLengthValue(maxLengthValue);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setFacetMinExclusiveValue(java.lang.String)
   */
  public void setFacetMinExclusiveValue(String minExclusiveValue) {
    delegate.setFacetMinExclusiveValue(minExclusiveValue);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setFacetMinInclusiveValue(java.lang.String)
   */
  public void setFacetMinInclusiveValue(String minInclusiveValue) {
    delegate.setFacetMinInclusiveValue(minInclusiveValue);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setFacetMinLengthValue(java.lang.String)
   */
  public void setFacetMinLengthValue(String minLengthValue) {
    delegate.setFacetMinLengthValue(minLengthValue);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setFacetPattern(java.lang.String)
   */
  public void setFacetPattern(String pattern) {
    delegate.setFacetPattern(pattern);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setAssertions(java.lang.String)
   */
  public void setAssertions(String assertions) {
    delegate.setAssertions(assertions);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getAssertions()
   */
  public String getAssertions() {
    return delegate.getAssertions();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setFacetTotalDigitsValue(java.lang.String)
   */
  public void setFacetTotalDigitsValue(String totalDigitsValue) {
    delegate.setFacetTotalDigitsValue(totalDigitsValue);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setFacetWhitespaceValue(java.lang.String)
   */
  public void setFacetWhitespaceValue(String value) {
    delegate.setFacetWhitespaceValue(value);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setModelDescription(java.lang.String)
   */
  public void setModelDescription(String modelDescription) {
    delegate.setModelDescription(modelDescription);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setPossiblesValues(java.util.List)
   */
  public void setPossiblesValues(List possibleValues) {
    delegate.setPossiblesValues(possibleValues);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.ExtendedElement#isLocked()
   */
  @Override
  public boolean isLocked() {
    // Defaults to false when the wrapped element is a plain CIElement without lock support.
    boolean locked = false;
    if(delegate instanceof ExtendedElement) {
      locked = ((ExtendedElement)delegate).isLocked();
    }
    return locked;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.ExtendedElement#setLocked(boolean)
   */
  @Override
  public void setLocked(boolean locked) {
    // When the wrapped element does not implement ExtendedElement the call does nothing and no
    // error is reported.
    if(delegate instanceof ExtendedElement) {
      ((ExtendedElement)delegate).setLocked(locked);
    }
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setOpenContentMode(java.lang.String)
   */
  public void setOpenContentMode(String openContentMode) {
    delegate.setOpenContentMode(openContentMode);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getOpenContentMode()
   */
  public String getOpenContentMode() {
    return delegate.getOpenContentMode();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setOpenContentWildcardDescription(java.lang.String)
   */
  public void setOpenContentWildcardDescription(String wildcardDescr) {
    delegate.setOpenContentWildcardDescription(wildcardDescr);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#getOpenContentWildcardDescription()
   */
  public String getOpenContentWildcardDescription() {
    return delegate.getOpenContentWildcardDescription();
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#hasFixedValue()
   */
  public boolean hasFixedValue(){
    return delegate.hasFixedValue();
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.CIElement#setHasFixedValueType(boolean)
   */
  public void setHasFixedValueType(boolean hasFixedValueType){
    delegate.setHasFixedValueType(hasFixedValueType);
  }

  /**
   * Check for equality, delegated to the wrapped element.
   * @param obj Object to compare with.
   * @return True if the wrapped element equals the given object.
   */
  public boolean equals(Object obj) {
    // The wrapper is equal to an object exactly when the wrapped element is, so a wrapper compared
    // with its own delegate is equal only if the delegate's equals accepts that object.
    return delegate.equals(obj);
  }
  
  /**
   * @return String representation of the wrapped element.
   */
  public String toString(){
    // The text comes entirely from the wrapped element, so it does not show the wrapper's prefix
    // or namespace.
    return delegate.toString();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.ExtendedElement#setReadOnly(boolean)
   */
  @Override
  public void setReadOnly(boolean readOnly) {
    // Ignored without error when the wrapped element has no ExtendedElement support.
    if(delegate instanceof ExtendedElement) {
      ((ExtendedElement)delegate).setReadOnly(readOnly);
    }
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.ExtendedElement#isOptional()
   */
  @Override
  public boolean isOptional() {
    // A wrapped element without ExtendedElement support is reported as not optional.
    boolean optional = false;
    if(delegate instanceof ExtendedElement) {
      optional = ((ExtendedElement)delegate).isOptional();
    }
    return optional;
  }

  /**
   * Obtain the element that the current one wraps.
   * 
   * @return The element that the current one wraps.
   */
  public CIElement getDelegate() {
    // Returns only one layer; if the wrapped element is itself a DelegatingCIElement, callers must
    // unwrap again to reach the innermost element.
    return delegate;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.ExtendedElement#getMinOccurs()
   */
  @Override
  public int getMinOccurs() {
    // Without ExtendedElement support the minimum occurrence count is reported as 0.
    if(delegate instanceof ExtendedElement) {
      return ((ExtendedElement)delegate).getMinOccurs();
    }
    return 0;
  }
  
}
