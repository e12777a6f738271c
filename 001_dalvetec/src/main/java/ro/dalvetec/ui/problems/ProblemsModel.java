package ro.dalvetec.ui.problems;

import java.util.List;

/**
 * The model of a list of problems.
 */
public interface ProblemsModel {

  /**
   * @param index The index.
   * @return The item at the index.
   */
  ProblemItem getItem(int index);

  /**
   * @return The number of items.
   */
  int size();

  /**
   * @param item The item.
   * @return The index of the item, -1 if not in the model.
   */
  int indexOf(ProblemItem item);

  /**
   * @param type The type.
   * @return The items of the type.
   */
  List<ProblemItem> getItems(ProblemType type);
}
