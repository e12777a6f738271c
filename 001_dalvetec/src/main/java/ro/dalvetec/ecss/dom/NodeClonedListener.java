package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Listener notifying when a node is cloned. Is mostly used by the 
 * subclasses of {@link ContainerNode} when a clone operation is done.
 */
public interface NodeClonedListener {
  
  /**
   * Listener foloseste acest callback pentru a fi notificat ca nodul 
   * <code>origin</code> a fost clonat in nodul <code>clone</code>. 
   * <p>
   * Atasandu-ne la aceasta notificare, putem aplica diverse operatii  
   * asupra noului nod.
   *  
   * @param origin Nodul original.
   * @param clone Nodul derivat.
   */
  public void nodeCloned(AuthorNode origin, AuthorNode clone);
}
