package ro.dalvetec.ecss.dom.entity;

/**
 * An entity declaration.
 */
public class EntityDeclaration {
  
  /**
   * Entity name.
   */
  public final String name;
  
  /**
   * Entity reference.
   */
  public final String reference;
  
  /**
   * Entity notation.
   */
  public final String notation;

  /**
   * Constructor.
   *
   * @param name Name.
   * @param reference Reference.
   * @param notation Notation.
   */
  public EntityDeclaration(String name, String reference, String notation) {
    this.name = name;
    this.reference = reference;
    this.notation = notation;
  }
  
  @Override
  public String toString() {
    // String concatenation prints a null field as "null", so every declaration always shows all
    // three labels.
    return "Entity:" + name + " Ref:" + reference + " NDATA:" + notation;
  }
}
