package ro.dalvetec.exml.editor.xmleditor.quickfix;

import java.util.List;

import ro.dalvetec.quickfix.IQuickFix;

/**
 * Interface for objects that can provide a list of quick fixes for a 
 * validation problem.
 *
 */
public interface QuickFixProvider {

  
  /**
   * Obtains the list of quick fixes.
   * 
   * @param line The line where the problem was found.
   * @param column The column where the problem was found.
   * @param systemID The system ID of document where the problem occurred.
   * 
   * @return The list of quick fixes. 
   */
  public List<IQuickFix> getQuickFixes(int line, int column, String systemID);
}
