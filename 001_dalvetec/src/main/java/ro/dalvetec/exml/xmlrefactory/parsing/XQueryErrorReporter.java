package ro.dalvetec.exml.xmlrefactory.parsing;

import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import net.sf.saxon.s9api.SaxonApiException;

import ro.dalvetec.basic.execution.StoppedByUserRuntimeException;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.xml.transformer.MessageErrorListener;

/**
 * Reporter for XQuery errors.
 *
 */
public class XQueryErrorReporter {

  private MessageErrorListener transformer;

  /**
   * Constructor
   * @param title The messages title.
   */
  public XQueryErrorReporter(String title) {
    // Errors collect across calls, so each thrown ErrorListException also carries earlier errors
    // until clearErrors is called.
    transformer = new MessageErrorListener(title,
        "Saxon-EE XQuery", null);
    transformer.setCollectErrors(true);
  }

  /**
   * @param e Handle the runtime error.
   * @throws ErrorListException With the collected errors, unless stopped by the user.
   */
  public void handleRuntimeError(RuntimeException e)
      throws ErrorListException {
    // A user stop returns without recording or throwing anything.
    if (!isStoppedByUser(e)) {
      transformer.addError(3,
          new TransformerException(e));
      List errors = transformer.getErrors();
      throw new ErrorListException(errors);
    }
  }

  /**
   * Handle the Saxon error.
   * 
   * @param e The Saxon exception.
   * @throws ErrorListException With the collected errors, if the exception has a cause.
   */
  public void handleSaxonError(SaxonApiException e)
      throws ErrorListException {
    if (!isStoppedByUser(e)) {
      Throwable cause = e.getCause();
      
      // A SaxonApiException without a cause is dropped, and no exception is thrown.
      if (cause != null) {
        TransformerException transformerException = null;
        
        // An existing TransformerException is kept as is, which preserves its locator.
        if (cause instanceof TransformerException) {
          transformerException = (TransformerException) cause;
        } else {
          transformerException = new TransformerException(cause);
        }
        
        handleTransformerError(transformerException);
      }
    }
  }
  
  /**
   * Handle a generic exception.
   * 
   * @param e The exception.
   * @throws ErrorListException With the collected errors.
   */
  public void handleException(Exception e)
      throws ErrorListException {
    // Unlike the other handlers, this one does not check for a user stop.
    handleTransformerError(new TransformerException(e));
  }

  /**
   * Handle transformer error.
   * 
   * @param e The transformer error.
   */
  public void handleTransformerError(TransformerException e)
      throws ErrorListException {
    // Always throws, even when this is the first error.
    transformer.addError(3, e);
    throw new ErrorListException(transformer.getErrors());
  }

  /**
   * @param e The exception.
   * @return true if exception caused by stopping
   */
  private boolean isStoppedByUser(Exception e) {
    boolean stopped = false;
    // Walks the whole cause chain, so a stop wrapped at any depth is recognised.
    for (              Throwable t = e; t != null; t = t.getCause()) {
      if (t instanceof StoppedByUserRuntimeException) {
        stopped = true;
        break;
      }
    }
    return stopped;
  }

  /**
   * @return The error listener instance
   */
  public ErrorListener getErrorListener() {
    return transformer;
  }

  /**
   * Clears the errors list
   */
  public void clearErrors() {
    List errors = transformer.getErrors();
    errors.clear();
  }
}
