package ro.dalvetec.contentcompletion.xml;

import java.util.Objects;

/**
 * A proposed value that belongs to a scope (the same value may stand in several scopes), with the
 * name it is shown under.
 */
public class ScopedCIValue extends CIValue {

  /** The scope of the value. */
  private final String scope;

  /** The name the value is shown under, or <code>null</code>. */
  private final String displayName;

  /**
   * @param value The value.
   * @param scope The scope it belongs to.
   * @param displayName The name it is shown under, or <code>null</code> to show the value.
   */
  public ScopedCIValue(String value, String scope, String displayName) {
    super(value);
    this.scope = scope;
    this.displayName = displayName;
  }

  /** @return The scope of the value. */
  public String getScope() {
    return scope;
  }

  /** @return The name the value is shown under, or <code>null</code>. */
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean equals(Object obj) {
    return super.equals(obj) && obj instanceof ScopedCIValue && Objects.equals(scope, ((ScopedCIValue) obj).scope);
  }

  @Override
  public int hashCode() {
    return super.hashCode() + Objects.hashCode(scope);
  }
}
