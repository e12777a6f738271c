package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The selected views of a schema diagram, with the lead (current) view.
 *
 * @param <T> The type of the schema nodes.
 */
public class SchemaSelectionModel<T> implements Iterable<SchemaView<T>> {
  /** The selected views, in selection order. */
  private final List<SchemaView<T>> selectedViews = new ArrayList<>();
  /** The lead view of the selection. */
  private SchemaView<T> currentView;
  /** <code>true</code> while the selection may not change. */
  private boolean locked;

  /**
   * Selects one view, which becomes the lead; <code>null</code> clears the selection.
   *
   * @param view The view to select.
   */
  public void select(SchemaView<T> view) {
    List<SchemaView<T>> views = new ArrayList<>(1);
    if (view != null) {
      views.add(view);
    }
    setSelection(views, view);
  }

  /**
   * Selects one view, which becomes the lead.
   *
   * @param view The view to select.
   */
  public void setSelectedView(SchemaView<T> view) {
    select(view);
  }

  /**
   * Replaces the selection. Nothing changes while the model is locked.
   *
   * @param views The views to select.
   * @param lead The lead view, or <code>null</code> for the last of the views.
   */
  public void setSelection(List<? extends SchemaView<T>> views, SchemaView<T> lead) {
    if (!locked) {
      selectedViews.clear();
      selectedViews.addAll(views);
      if (lead != null && !selectedViews.contains(lead)) {
        selectedViews.add(lead);
      }
      currentView = lead != null || selectedViews.isEmpty()
          ? lead : selectedViews.get(selectedViews.size() - 1);
    }
  }

  /**
   * @return The selected views.
   */
  public List<SchemaView<T>> getSelectedViews() {
    return Collections.unmodifiableList(selectedViews);
  }

  /**
   * @return The lead view of the selection, or <code>null</code>.
   */
  public SchemaView<T> getCurrentView() {
    return currentView;
  }

  /**
   * @return The lead view of the selection, or <code>null</code>.
   */
  public SchemaViewBase<T> getSelection() {
    return (SchemaViewBase<T>) currentView;
  }

  /**
   * @param locked <code>true</code> to keep the selection as it is.
   */
  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  /**
   * @see java.lang.Iterable#iterator()
   */
  @Override
  public Iterator<SchemaView<T>> iterator() {
    return getSelectedViews().iterator();
  }
}
