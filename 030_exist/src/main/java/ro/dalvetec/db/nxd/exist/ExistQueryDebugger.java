package ro.dalvetec.db.nxd.exist;

import java.io.IOException;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.exist.debugger.Debugger;
import org.exist.debugger.DebuggingSource;
import org.exist.debugger.model.Location;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.nxd.result.SequenceResult;
import ro.dalvetec.debugger.evaluation.DebuggerEvaluationException;

/**
 * Debugs an XQuery stored in an eXist database through eXist's debugger client
 * (<code>org.exist.debugger.Debugger</code>, whose implementation class,
 * <code>org.exist.debugger.DebuggerImpl</code>, is loaded by name: the eXist 6 client on the class
 * path serves the debugger's interfaces but not that class, so debugging starts only where an eXist
 * client that has it is on the class path).
 */
public class ExistQueryDebugger {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ExistQueryDebugger.class.getName());

  /** The class of eXist's debugger client. */
  private static final String DEBUGGER_CLASS = "org.exist.debugger.DebuggerImpl";

  /** The debugger client. */
  private final Debugger debugger;

  /** The query being debugged. */
  private final DebuggingSource source;

  /** Receives the values evaluated in the debugger, may be <code>null</code>. */
  private final SequenceResult resultHandler;

  /**
   * Starts debugging a query.
   *
   * @param fileUrl The location of the query, as the server knows it.
   * @param resultHandler Receives the result of the query; eXist's debugger gives the values it
   *          evaluates ({@link #evaluate(String)}), which are handed to it.
   * @throws DebuggerEvaluationException The debugger client is not on the class path, or it
   *           cannot start the query.
   */
  public ExistQueryDebugger(String fileUrl, SequenceResult resultHandler) throws DebuggerEvaluationException {
    this.resultHandler = resultHandler;
    try {
      debugger = (Debugger) Class.forName(DEBUGGER_CLASS).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | LinkageError e) {
      throw new DebuggerEvaluationException("The eXist debugger client (" + DEBUGGER_CLASS
          + ") is not on the class path.", e);
    }
    try {
      source = debugger.init(fileUrl);
    } catch (Exception e) {
      throw new DebuggerEvaluationException("Cannot debug " + fileUrl + ": " + e.getMessage(), e);
    }
    if (source == null) {
      throw new DebuggerEvaluationException("The eXist server did not start debugging " + fileUrl, null);
    }
  }

  /**
   * Runs to the next breakpoint.
   *
   * @throws TransformerException The debugger failed.
   */
  public void run() throws TransformerException {
    try {
      source.run();
    } catch (IOException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * Runs until the query ends.
   *
   * @throws TransformerException The debugger failed.
   */
  public void runToEnd() throws TransformerException {
    while (!source.isTerminated()) {
      run();
    }
  }

  /**
   * @throws TransformerException The debugger failed.
   */
  public void stepInto() throws TransformerException {
    try {
      source.stepInto();
    } catch (IOException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * @throws TransformerException The debugger failed.
   */
  public void stepOver() throws TransformerException {
    try {
      source.stepOver();
    } catch (IOException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * @throws TransformerException The debugger failed.
   */
  public void stepOut() throws TransformerException {
    try {
      source.stepOut();
    } catch (IOException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * Stops the query.
   *
   * @throws TransformerException The debugger failed.
   */
  public void stop() throws TransformerException {
    try {
      source.stop();
    } catch (IOException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * @return The text of the query being debugged.
   */
  public String getText() {
    return source.getText();
  }

  /**
   * @return The stack of the query where it is suspended.
   * @throws TransformerException The debugger failed.
   */
  public List<Location> getStackFrames() throws TransformerException {
    try {
      return source.getStackFrames();
    } catch (IOException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * Evaluates an expression where the query is suspended; the value goes to the result handler too.
   *
   * @param expression The expression.
   * @return Its value, or the reason it could not be evaluated.
   */
  public String evaluate(String expression) {
    try {
      String value = source.evaluate(expression);
      if (resultHandler != null && value != null) {
        resultHandler.addItem(value);
      }
      return value;
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      return e.getMessage();
    }
  }

  /**
   * Ends the debugging session.
   */
  public void disconnectDebugger() {
    source.detach();
    debugger.sessionClosed();
  }
}
