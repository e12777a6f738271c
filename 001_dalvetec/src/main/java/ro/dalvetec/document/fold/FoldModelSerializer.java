package ro.dalvetec.document.fold;

import ro.dalvetec.document.FoldingDocument;

/**
 * The fold registry of an editable document: it stands for the folds of that document.
 */
public class FoldModelSerializer implements FoldRenderer {

  /**
   * The document whose folds these are.
   */
  private final FoldingDocument document;

  /**
   * Constructor.
   *
   * @param document The document whose folds these are.
   */
  public FoldModelSerializer(FoldingDocument document) {
    this.document = document;
  }

  /**
   * @return The document whose folds these are.
   */
  public FoldingDocument getDocument() {
    return document;
  }
}
