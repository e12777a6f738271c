/*
 * Shared base for the schema component information classes: it wraps a collected component through
 * AbstractComponentInfo and keeps its own set of associated names, which subclasses cannot
 * override because both accessors are final.
 */
package ro.dalvetec.componentscollector.schema.component;

import java.util.Set;

import ro.dalvetec.componentscollector.AbstractComponent;
import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.exml.editor.component.NullSafeSet;
import ro.dalvetec.exml.editor.xsdeditor.components.XsdComponentInfo;

public abstract class BaseSchemaComponent extends AbstractComponentInfo implements XsdComponentInfo {

  /**
   * The associated names used by this component
   */
  private final Set<String> names = new NullSafeSet();

  /**
   * Constructor.
   *
   * @param component The schema component.
   */
  public BaseSchemaComponent(AbstractComponent component) {
    super(component);
  }

  /**
   * @see ro.dalvetec.exml.editor.xsdeditor.components.XsdComponentInfo#getNames()
   */
  @Override
  public final Set<String> getNames() {
    return this.names;
  }

  /**
   * @see ro.dalvetec.exml.editor.xsdeditor.components.XsdComponentInfo#setNames(java.util.Set)
   */
  @Override
  public final void setNames(Set<String> names) {
    // Replaces the contents and keeps the same set object, so a set already returned by getNames
    // reflects each update.
    this.names.clear();
    this.names.addAll(names);
  }
}
