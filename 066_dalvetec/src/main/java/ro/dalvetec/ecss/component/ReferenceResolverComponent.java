package ro.dalvetec.ecss.component;

/**
 * The reference resolver component.
 */
public interface ReferenceResolverComponent {
  /**
   * Gets the flags.
   */
  ro.dalvetec.ecss.component.ComponentFlags getFlags();
}
