package ro.dalvetec.ecss.dita.reference.keyref;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * The names of a key scope, with the type of the element that defines it (the format of the
 * reference, "ditamap" when a map reference opens the scope).
 */
public class KeyScopeSet extends LinkedHashSet<String> {
  /** The type of the element that defines the scope, may be <code>null</code>. */
  private final String scopeType;

  /**
   * Constructor.
   *
   * @param names The names of the scope.
   * @param scopeType The type of the element that defines the scope, may be <code>null</code>.
   */
  public KeyScopeSet(Collection<String> names, String scopeType) {
    super(names);
    this.scopeType = scopeType;
  }

  /**
   * @return The type of the element that defines the scope, may be <code>null</code>.
   */
  public String getScopeType() {
    return scopeType;
  }
}
