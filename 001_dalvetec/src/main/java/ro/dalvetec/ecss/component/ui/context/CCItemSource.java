package ro.dalvetec.ecss.component.ui.context;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.contentcompletion.ccitems.AttributeProposal;
import ro.dalvetec.ecss.contentcompletion.ccitems.AuthorCCItem;
import ro.dalvetec.ecss.persistance.AuthorCCSource;

/**
 * Provides items with authors specific operations and attributes. 
 */
public interface CCItemSource extends AuthorCCSource {

  /**
   * Get the valid author operations without a replacement value.
   * 
   * @param currentOffset The current model offset.
   * @param endOffset The end offset.
   * @return The valid author operations.
   */
  List<AuthorCCItem> getValidAuthorOperationsWithoutReplacement(int currentOffset, int endOffset);

  /**
   * Get the author actions that have replacement value.
   * 
   * @param currentOffset  The current offset.
   * @return The authors action with a replacement value.
   */
  Map<String, List<AttributeProposal>> getAuthorActionsWithReplacement(int currentOffset);
  
  /**
   * Filter what to really show in content completion window. 
   * 
   * @param ccItems List of content completion items.
   * @param position Position in the document to get possible entries.
   */
  void filterCCItems(Collection ccItems, int position);
  
  /**
   * Filter what to really show in content completion window. 
   * 
   * @param ccItems List of content completion items.
   */
  void filterEntities(Collection ccItems);
}
