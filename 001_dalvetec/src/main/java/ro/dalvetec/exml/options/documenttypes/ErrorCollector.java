package ro.dalvetec.exml.options.documenttypes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import ro.dalvetec.xml.transformer.MessageErrorListener;

/**
 * This {@link ErrorListener} collect warnings, errors and fatal errors into
 * a list that can be obtained via {@link #getErrors()} method.
 */
public class ErrorCollector implements ErrorListener {
  /**
   * The list of errors.
   */
  private List<CompileError> errors = new ArrayList<>();

  /**
   * Script to collect information about.
   */
  private FrameworkScript script;

  /**
   * It collect warnings and errors.
   */
  private MessageErrorListener delegate;

  /**
   * Start collecting transformation messages for the given script.
   * @param script The script, used in errors.
   */
  public void startScript(FrameworkScript script) {
    // The previous script's messages are tied to its own file before switching, so each error
    // points at the script that produced it.
    flushScript();
    this.script = script;
    // A fresh delegate per script, so its collected messages start empty.
    this.delegate = new MessageErrorListener(null, "Saxon-HE", null);
  }

  /**
   * Collect errors an warnings from previous script.
   */
  private void flushScript() {
    if (delegate != null) {
      delegate.getErrors().stream().map(info -> new CompileError(script.getFile(), info)).forEach(errors::add);
    }
  }

  /**
   * Inherited method. Can be overridden.
   */
  @Override
  public void warning(TransformerException exception) throws TransformerException {
    // Must follow startScript. Before that, delegate is null and this throws NullPointerException.
    delegate.warning(exception);
  }

  /**
   * Inherited method. Can be overridden.
   */
  @Override
  public void error(TransformerException exception) throws TransformerException {
    delegate.error(exception);
  }

  /**
   * Inherited method. Can be overridden.
   */
  @Override
  public void fatalError(TransformerException exception) throws TransformerException {
    delegate.fatalError(exception);
  }

  /**
   * Get the list of warnings, errors and fatal errors.
   * 
   * @return The list of exceptions.
   */
  public List<CompileError> getErrors() {
    // Flushes the current script's messages as well, because startScript only flushes on the next
    // switch. Returns the live list, not a copy.
    flushScript();
    return errors;
  }
}
