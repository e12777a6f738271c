package ro.dalvetec.exml.editor.finders;

/**
 * Creates the working sets of a kind, empty, for the user to fill.
 */
@FunctionalInterface
public interface WorkingSetPOFactory {

  /**
   * Creates an empty working set.
   *
   * @return The working set.
   */
  WorkingSetPO create();
}
