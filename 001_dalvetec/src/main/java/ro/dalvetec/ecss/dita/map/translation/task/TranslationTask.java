package ro.dalvetec.ecss.dita.map.translation.task;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**
 * Abstract task for translation use case.
 */
public abstract class TranslationTask {
  
  /**
   * Input URL.
   */
  protected URL inputUrl;
  
  /**
   * Continuous logging enabled.
   */
  protected boolean verbose;
  
  /**
   * Constructor.
   * 
   * @param inputUrl Input URL.
   * @param verbose Verbose mode.
   */
  public TranslationTask(URL inputUrl, boolean verbose) {
    super();
    // Subclasses pass these fields to a static method looked up by reflection on the manager
    // class. When verbose is off, a null log stream is passed instead of System.out.
    this.inputUrl = inputUrl;
    this.verbose = verbose;
  }

  /**
   * Executes the task.
   * 
   * @param translationManagerClass The translation manager class.
   * 
   * @throws ClassNotFoundException Controlled exception.
   * @throws NoSuchMethodException Controlled exception.
   * @throws InvocationTargetException Controlled exception.
   * @throws IllegalAccessException Controlled exception.
   */
  abstract public void execute(Class<?> translationManagerClass) 
      throws ClassNotFoundException, NoSuchMethodException, 
      IllegalAccessException, InvocationTargetException;
  
}
