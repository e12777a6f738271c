package ro.dalvetec.contentcompletion.xml;

import java.net.URL;
import java.util.List;

import org.xml.sax.InputSource;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * A schema manager that answers through another one, so a wrapper can stand where a schema
 * manager is expected; code that needs the wrapped manager's own type unwraps it with
 * {@link #getDelegate()}.
 */
public class DelegatingSchemaManager extends SchemaManager {

  /** The manager that answers. */
  private final SchemaManager delegate;

  /**
   * @param delegate The manager that answers.
   */
  public DelegatingSchemaManager(SchemaManager delegate) {
    this.delegate = delegate;
  }

  /** @return The manager that answers. */
  public SchemaManager getDelegate() {
    return delegate;
  }

  @Override
  public void setInputSources(InputSource[] sources) {
    delegate.setInputSources(sources);
  }

  @Override
  public InputSource[] getInputSources() {
    return delegate.getInputSources();
  }

  @Override
  public boolean isSchemaDefined() {
    return delegate.isSchemaDefined();
  }

  @Override
  public boolean isSchemaLoaded() {
    return delegate.isSchemaLoaded();
  }

  @Override
  public void reset() {
    delegate.reset();
  }

  @Override
  public List<DocumentPositionedInfo> getLoadingErrors() {
    return delegate.getLoadingErrors();
  }

  @Override
  public URL[] getGrammarURLs() {
    return delegate.getGrammarURLs();
  }

  @Override
  public boolean isLearnSchema() {
    return delegate.isLearnSchema();
  }

  @Override
  public boolean isElementDescriptionSupported() {
    return delegate.isElementDescriptionSupported();
  }

  @Override
  public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
    return delegate.whatElementsCanGoHere(context);
  }

  @Override
  public List<CIElement> getChildrenElements(WhatElementsCanGoHereContext context) {
    return delegate.getChildrenElements(context);
  }

  @Override
  public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
    return delegate.whatAttributesCanGoHere(context);
  }

  @Override
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
    return delegate.whatPossibleValuesHasAttribute(context);
  }

  @Override
  public List<CIValue> whatPossibleValuesHasElement(WhatElementsCanGoHereContext context) {
    return delegate.whatPossibleValuesHasElement(context);
  }

  @Override
  public CIAttribute getAttributeDescription(WhatPossibleValuesHasAttributeContext context) {
    return delegate.getAttributeDescription(context);
  }

  @Override
  public CIElement findElement(Context context) {
    return delegate.findElement(context);
  }

  @Override
  public CIElement getElementDescription(Context context) {
    return delegate.getElementDescription(context);
  }

  @Override
  public DocumentPositionedInfo getDefinitionLocation(Context context) {
    return delegate.getDefinitionLocation(context);
  }

  @Override
  public List<CIElement> getGlobalElements() {
    return delegate.getGlobalElements();
  }

  @Override
  public List<NameValue> getEntities() {
    return delegate.getEntities();
  }
}
