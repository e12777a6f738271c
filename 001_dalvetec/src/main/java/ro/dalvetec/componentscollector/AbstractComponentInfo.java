package ro.dalvetec.componentscollector;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.component.Component2;

/**
 * Contains details for a component from a metadata cache.
 */
public abstract class AbstractComponentInfo implements Component2 {

  /** The component. */
  protected final AbstractComponent component;

  /**
   * Constructor.
   *
   * @param component The AbstractComponent this info represents.
   */
  public AbstractComponentInfo(final AbstractComponent component) {
    // Every final getter delegates to this component, so it must not be null.
    this.component = component;
  }

  /**
   * Get the name.
   *
   * @return The name.
   */
  @Override
  public final String getName5() {
    return component.getName();
  }

  /**
   * Get the position info.
   *
   * @return The position info.
   */
  @Override
  public final DocumentPositionedInfo getPositionInfo() {
    // The component itself carries the position information, so it is returned directly.
    return component;
  }

  /**
   * Gets the local definition path of the component
   *
   * @return Always <code>null</code>.
   */
  @Override
  public final int[] getLocalDefPath() {
    return null;
  }

  /**
   * Gets the namespace of the described component
   *
   * @return The namespace
   */
  @Override
  public final String getNamespace() {
    return component.getNamespace();
  }

  /**
   * Gets the scope of this component
   *
   * @return Always 2.
   */
  @Override
  public final int getScope() {
    return 2;
  }

  /**
   * Gets the system ID of the described component
   *
   * @return The system ID
   */
  @Override
  public final String getSystemId() {
    return component.getSystemID();
  }

  /**
   * Tells whether the component is identified.
   *
   * @return Always <code>true</code>.
   */
  @Override
  public final boolean isIdentified() {
    return true;
  }

  /**
   * Returns a boolean value indicating whether this component is the result of the extension of another component or
   * not
   *
   * @return True when this is the result of an extension. False otherwise.
   */
  @Override
  public boolean isExtended() {
    // The default is false; subclasses override this when a component results from an extension.
    return false;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("Comp name: ").append(getName5()).append("\n");
    sb.append("type: ").append(getType()).append("\n");
    sb.append("namespace: ").append(getNamespace()).append("\n");
    sb.append("scope: ").append(getScope()).append("\n");
    // getLocalDefPath is always null here, so this line always prints "null".
    sb.append("local def path: ").append(getLocalDefPath()).append("\n");
    sb.append("systemID: ").append(getSystemId());
    return sb.toString();
  }
}
