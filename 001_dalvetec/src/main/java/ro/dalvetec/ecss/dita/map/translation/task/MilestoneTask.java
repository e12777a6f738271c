package ro.dalvetec.ecss.dita.map.translation.task;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**
 * Generates a milestone.
 */
public class MilestoneTask extends TranslationTask {

  /**
   * Output dir.
   */
  protected File outputDir;
  
  /**
   * Constructor.
   * 
   * @param inputUrl Input URL.
   * @param outputDir Output directory where the milestone is generated.
   * @param verbose Verbose mode.
   */
  public MilestoneTask(URL inputUrl, File outputDir, boolean verbose) {
    super(inputUrl, verbose);
    this.outputDir = outputDir;
  }

  /**
   * Generates a milestone.
   *  
   * @see ro.dalvetec.ecss.dita.map.translation.task.TranslationTask#execute(java.lang.Class)
   */
  @Override
  public void execute(Class<?> translationManagerClass) throws ClassNotFoundException, 
      NoSuchMethodException, IllegalAccessException, 
      InvocationTargetException {

    PrintStream logger = verbose ? System.out : null;
    // generateMilestone must be public, static and declared with (URL, File, PrintStream). Its
    // result is cast to File, and the print below dereferences it, so it must return a non-null
    // File.
    File msUrl = (File) translationManagerClass
    .getMethod("generateMilestone",
        new Class[] { URL.class, 
          File.class, 
          PrintStream.class }).invoke(null, new Object[] {
              inputUrl, 
              outputDir != null ? outputDir : null, 
              logger});

    System.out.println("Milestone generated at: " + msUrl.getAbsolutePath());
  }

}
