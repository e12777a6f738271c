package ro.dalvetec.cmdline;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Processes destroyer for children.
 */
public class ProcessDestroyer {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ProcessDestroyer.class.getName());
  
  /**
   * Destroy the process and the child processes if required.
   * 
   * @param process         The process to destroy.
   * @param destroyChildren <code>true</code> to destroy the child processes (only on Windows).
   */
  @SuppressWarnings("javadoc")
  public static void destroyProcess(Process process, boolean destroyChildren) {
    // Descendants are killed only on Windows. Elsewhere only the process itself is destroyed.
    if(destroyChildren && PlatformDetector.isWin()) {
      // Children are handled first, while the parent still exists.
      try {
        // First kill all the child processes
        process.descendants().forEach(new Consumer<ProcessHandle>() {
          
          @Override
          public void accept(ProcessHandle descendent) {
            try {
              // A failure on one descendant is logged and the others are still destroyed.
              descendent.destroy();
            } catch (Throwable t) {
              LOG.error(t.getMessage(), t);
            }
          }
        });
      } catch(Throwable t) {
        LOG.error(t.getMessage(), t);
      }
    }
    
    // The parent is destroyed even if listing its descendants failed.
    process.destroy();
  }
}
