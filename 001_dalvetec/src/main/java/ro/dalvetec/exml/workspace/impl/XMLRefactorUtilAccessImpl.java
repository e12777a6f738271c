package ro.dalvetec.exml.workspace.impl;

import ro.dalvetec.exml.workspace.api.util.refactor.XMLRefactorUtilAccess;

import ro.dalvetec.exml.xmlrefactory.XMLRefactoringProcessor;

/**
 * The xmlrefactor util access impl.
 */
public class XMLRefactorUtilAccessImpl implements XMLRefactorUtilAccess {
  /** The x mlrefactoring processor. */
  private XMLRefactoringProcessor xMLRefactoringProcessor;

  /**
   * Constructor.
   * @param xMLRefactoringProcessor The x mlrefactoring processor.
   */
  public XMLRefactorUtilAccessImpl(XMLRefactoringProcessor xMLRefactoringProcessor) {
    this.xMLRefactoringProcessor = xMLRefactoringProcessor;
  }
}
