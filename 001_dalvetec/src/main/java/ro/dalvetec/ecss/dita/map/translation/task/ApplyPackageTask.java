package ro.dalvetec.ecss.dita.map.translation.task;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**
 * Applies a translation package to the input.
 */
public class ApplyPackageTask extends TranslationTask {
  
  /**
   * Output dir.
   */
  protected File outputDir;

  /**
   * Constructor.
   * 
   * @param inputUrl Input URL.
   * @param outputDir Output dir.
   * @param verbose Verbose mode.
   */
  public ApplyPackageTask(URL inputUrl, File outputDir, boolean verbose) {
    super(inputUrl, verbose);
    this.outputDir = outputDir;
  }

  /**
   * Applies the translation package.
   *  
   * @see ro.dalvetec.ecss.dita.map.translation.task.TranslationTask#execute(java.lang.Class)
   */
  @Override
  public void execute(Class<?> translationManagerClass) throws ClassNotFoundException, 
      NoSuchMethodException, IllegalAccessException, 
      InvocationTargetException {
    
    // When verbose is off, null is passed rather than a silent stream, so applyPackage has to
    // accept a null logger.
    PrintStream logger = verbose ? System.out : null;
    // Looked up by exact signature (URL, File, PrintStream) and invoked with a null target, so
    // applyPackage must be public and static. Anything it throws arrives wrapped in
    // InvocationTargetException.
    translationManagerClass
    .getMethod(
        "applyPackage",
        new Class[] {
          URL.class, 
          File.class, 
          PrintStream.class }).invoke(null, 
              inputUrl, 
              outputDir, 
              logger);
  }

}
