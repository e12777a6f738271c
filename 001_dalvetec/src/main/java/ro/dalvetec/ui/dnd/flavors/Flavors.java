package ro.dalvetec.ui.dnd.flavors;

/**
 * The flavors.
 */
public enum Flavors {
  /**
   * text flavor.
   */
  TEXT_FLAVOR;
}
