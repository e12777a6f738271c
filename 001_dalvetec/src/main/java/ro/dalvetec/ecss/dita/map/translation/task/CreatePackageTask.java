package ro.dalvetec.ecss.dita.map.translation.task;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**
 * Creates a translation package.
 */
public class CreatePackageTask extends MilestoneTask {

  /**
   * Package dir.
   */
  private File packageDir;

  /**
   * Constructor.
   * 
   * @param inputUrl Input URL.
   * @param packageDir Package dir.
   * @param outputDir Milestone output dir. Can be null.
   * @param verbose Verbose mode.
   */
  public CreatePackageTask(URL inputUrl, 
      File packageDir, File outputDir, boolean verbose) {
    // The milestone directory goes into the inherited outputDir field, which execute below passes
    // as the second argument.
    super(inputUrl, outputDir, verbose);
    this.packageDir = packageDir;
  }

  /**
   * Creates the package.
   *  
   * @see ro.dalvetec.ecss.dita.map.translation.task.TranslationTask#execute(java.lang.Class)
   */
  @Override
  public void execute(Class<?> translationManagerClass) throws ClassNotFoundException, 
      NoSuchMethodException, IllegalAccessException, 
      InvocationTargetException {

    PrintStream logger = verbose ? System.out : null;
    // The expected signature is (URL, File milestone dir, File package dir, PrintStream, boolean).
    // Boolean.TYPE matches the primitive parameter, and the literal false is boxed here and
    // unboxed by invoke. outputDir may be null.
    translationManagerClass
    .getMethod("createPackage",
        new Class[] { URL.class, 
          File.class, 
          File.class, 
          PrintStream.class,
          Boolean.TYPE }).invoke(null, new Object[] {
              inputUrl, 
              outputDir != null ? outputDir : null, 
              packageDir,
              logger,
              false});
  }
}
