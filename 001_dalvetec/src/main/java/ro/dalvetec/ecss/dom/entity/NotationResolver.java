package ro.dalvetec.ecss.dom.entity;

/**
 * Resolver for notations.
 */
public interface NotationResolver {
  
  /**
   * Resolve a notation starting from an entity.
   * @param notation Entity reference for which the notation is resolved.
   * @return The resolved notation.
   */
  public String resolveNotation(String notation);
}
