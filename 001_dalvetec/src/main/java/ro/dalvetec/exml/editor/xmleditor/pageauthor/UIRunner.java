package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * 
 * An interface used by a runner to run a task in a UI specific manner.
 *
 */
public interface UIRunner {
  
  /**
   * Run the given runnable later, in a UI specific manner.
   * 
   * @param task A task to run.
   */
  void runLater(Runnable task);

}
