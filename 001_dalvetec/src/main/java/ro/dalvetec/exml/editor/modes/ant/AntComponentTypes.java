package ro.dalvetec.exml.editor.modes.ant;

import ro.dalvetec.componentscollector.ant.ComponentKind;

/**
 * The names of the kinds of Ant components, as the components views show them.
 */
public final class AntComponentTypes {

  /**
   * Static methods only.
   */
  private AntComponentTypes() {
  }

  /**
   * @param kind A kind of Ant component, or <code>null</code>.
   * @return Its name, or <code>null</code> for an unknown kind.
   */
  public static String getTypeName(ComponentKind kind) {
    return kind != null ? kind.getLabel() : null;
  }
}
