package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.util.List;

/**
 * An object that provides columns to be displayed by a view.
 */
public interface ColumnSource<T extends Column>
{
  /**
   * The columns a view should show, typed by T.
   */
  List<T> getItems();
}
