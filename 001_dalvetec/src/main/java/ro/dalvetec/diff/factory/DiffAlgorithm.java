package ro.dalvetec.diff.factory;

import java.util.List;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * The interface for all diff algorithms.
 *
 *
 */
public interface DiffAlgorithm {
  /**
   * Invoked to the algorithm the documents which needs to be compared.
   *
   * @param leftDocument - first document
   * @param leftDocumentType The type of the left document.
   * @param rightDocument - the second one
   * @param rightDocumentType The type of the right document.
   * @param diffInfo The info used to control the diff computing.
   */
  public void init(SyntaxDocumentBase leftDocument, String leftDocumentType,
        SyntaxDocumentBase rightDocument, String rightDocumentType, DiffInfo diffInfo);
  
  /**
   * Computes the differences between two documents previously set via
   * the @see #init method
   *
   * @return a list of diff entries for the actual contents of the document.
   * @throws CannotHandleException the algorithm cannot handle the documents.
   * @throws DiffException something went wrong when processing the differences
   */
  public List<DiffEntry> compute() throws DiffException, CannotHandleException;

  /**
   * @return the id of the diff algorithm type, one of the mode values in DiffInfo.
   */
  public int getType();
  
  /**
   * Gives an estimate about the complexity of the computation algorithm
   * @return a cost factor greater or equal to 1 representing the number of times the 
   * computation is more expensive than a basic diff algorithm.
   */
  public int getCost();
  
  /**
   * Resets the diff algorithm to its initial state. 
   * All the previously references to documents or intermediate results stored are thrown away.
   */
  public void reset();

}
