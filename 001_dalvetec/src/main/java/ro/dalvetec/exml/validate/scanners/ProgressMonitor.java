package ro.dalvetec.exml.validate.scanners;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the state of the validation scan in progress: which engine scans which document, whether
 * it still runs and how many problems the last scan reported. The scanners report to it.
 */
public class ProgressMonitor {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ProgressMonitor.class.getName());
  /** The engine of the current or last scan. */
  private static String engineName;
  /** The document of the current or last scan. */
  private static String systemId;
  /** <code>true</code> while a scan runs. */
  private static boolean running;
  /** The number of problems the last scan reported. */
  private static int problemsCount;

  /** No instances. */
  private ProgressMonitor() {
  }

  /**
   * Closes the progress of an operation.
   *
   * @param operationKey The key of the operation.
   */
  public static synchronized void close(String operationKey) {
    logger.debug("Closed: {}", operationKey);
    running = false;
  }

  /**
   * @param count The number of problems reported.
   */
  public static synchronized void setProblemsCount(int count) {
    problemsCount = count;
  }

  /**
   * A scan starts.
   *
   * @param engine The name of the scanning engine.
   * @param documentId The system ID of the scanned document.
   * @param details Extra details, may be <code>null</code>.
   */
  public static synchronized void scanStarted(String engine, String documentId, Object details) {
    engineName = engine;
    systemId = documentId;
    running = true;
    problemsCount = 0;
    logger.debug("{} scans {}", engine, documentId);
  }

  /**
   * A scan ends.
   *
   * @param count The number of problems found.
   */
  public static synchronized void scanFinished(int count) {
    running = false;
    problemsCount = count;
    logger.debug("{} found {} problems in {}", engineName, count, systemId);
  }

  /**
   * A scan ends after reporting its problems through the collected issues.
   *
   * @param problemCount The number of problems.
   */
  public static void reflectionFailed(int problemCount) {
    scanFinished(problemCount);
  }

  /**
   * Same as {@link #scanStarted(String, String, Object)}.
   *
   * @param engine The name of the scanning engine.
   * @param documentId The system ID of the scanned document.
   * @param details Extra details, may be <code>null</code>.
   */
  public static void start(String engine, String documentId, Object details) {
    scanStarted(engine, documentId, details);
  }

  /**
   * Same as {@link #scanFinished(int)}.
   *
   * @param count The number of problems found.
   */
  public static void finish(int count) {
    scanFinished(count);
  }

  /**
   * @return <code>true</code> while a scan runs.
   */
  public static synchronized boolean isRunning() {
    return running;
  }

  /**
   * @return The number of problems the last scan reported.
   */
  public static synchronized int getProblemsCount() {
    return problemsCount;
  }
}
