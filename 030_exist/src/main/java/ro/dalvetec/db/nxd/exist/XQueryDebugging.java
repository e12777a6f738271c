package ro.dalvetec.db.nxd.exist;

import java.util.List;

import javax.xml.transform.TransformerException;

import org.exist.debugger.model.Location;

import ro.dalvetec.db.nxd.result.SequenceResult;

/**
 * A session that debugs the XQuery it runs: the query at a location is started in the debugger
 * ({@link #init(String, SequenceResult)}), then run or stepped through while its stack is shown.
 */
public interface XQueryDebugging {

  /**
   * Starts debugging a query.
   *
   * @param fileUrl The location of the query.
   * @param resultHandler Receives the result of the query.
   * @throws TransformerException The debugger cannot start.
   */
  void init(String fileUrl, SequenceResult resultHandler) throws TransformerException;

  /**
   * Runs to the next breakpoint.
   *
   * @throws TransformerException The debugger failed.
   */
  void run() throws TransformerException;

  /**
   * Runs to the end of the query, past the breakpoints.
   *
   * @throws TransformerException The debugger failed.
   */
  void runToEnd() throws TransformerException;

  /**
   * @throws TransformerException The debugger failed.
   */
  void stepInto() throws TransformerException;

  /**
   * @throws TransformerException The debugger failed.
   */
  void stepOver() throws TransformerException;

  /**
   * @throws TransformerException The debugger failed.
   */
  void stepOut() throws TransformerException;

  /**
   * Stops the query.
   *
   * @throws TransformerException The debugger failed.
   */
  void stop() throws TransformerException;

  /**
   * @return The stack of the query where it is suspended, innermost first.
   * @throws TransformerException The debugger failed.
   */
  List<Location> getStackFrames() throws TransformerException;

  /**
   * Ends the debugging.
   */
  void disconnectDebugger();
}
