package ro.dalvetec.ecss.dom;

import javax.swing.text.BadLocationException;

/**
 * Internal reference node
 */
public class EntityReferenceNode3 extends EntityReferenceNode2 {

  /**
   * Constructor by name.
   * 
   * @param name Reference name.
   */
  public EntityReferenceNode3(String name) {
    super(name);
  }
  
  /**
   * @see ro.dalvetec.ecss.dom.ContainerNode#copy()
   */
  @Override
  public ContainerNode copy() throws BadLocationException {
    // Only the name is copied. cloneNode sets the state, positions and children afterwards.
    return new EntityReferenceNode3(getName());
  }
  
  /**
   * Returns the reference type.
   * @see EntityReferenceNode#getReferenceType()
   */
  @Override
  public int getReferenceType() {
    // Only reference type 1 gets special handling in cloneNode and notifyParentState, so this node
    // takes the default path.
    return 0;
  }
}
