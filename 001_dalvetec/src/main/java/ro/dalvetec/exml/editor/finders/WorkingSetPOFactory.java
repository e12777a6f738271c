package ro.dalvetec.exml.editor.finders;

/**
 * Creates the working sets of a kind, by name.
 */
@FunctionalInterface
public interface WorkingSetPOFactory {

  /**
   * @param name The name of the working set.
   * @return A new, empty working set with that name.
   */
  WorkingSetPO create(String name);
}
