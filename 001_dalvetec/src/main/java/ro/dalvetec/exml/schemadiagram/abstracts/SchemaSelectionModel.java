package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
  /** Told when the selection changes. */
  private final List<SchemaSelectionListener<T>> listeners = new CopyOnWriteArrayList<>();

  /**
   * @param listener Told when the selection changes.
   */
  public void addSchemaSelectionListener(SchemaSelectionListener<T> listener) {
    listeners.add(listener);
  }

  /**
   * @param listener Told when the selection changes.
   */
  public void removeSchemaSelectionListener(SchemaSelectionListener<T> listener) {
    listeners.remove(listener);
  }

  /**
   * @param listener Told when the selection changes (the old and the new selected views and
   *          leads).
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void addSelectionListener(SelectionListener<?> listener) {
    addSchemaSelectionListener((deselected, oldLead, selected, newLead) -> ((SelectionListener) listener)
        .selectionChanged(deselected, oldLead, selected, newLead));
  }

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
      List<SchemaViewBase<T>> oldSelection = asBases(selectedViews);
      SchemaView<T> oldLead = currentView;
      selectedViews.clear();
      selectedViews.addAll(views);
      if (lead != null && !selectedViews.contains(lead)) {
        selectedViews.add(lead);
      }
      currentView = lead != null || selectedViews.isEmpty()
          ? lead : selectedViews.get(selectedViews.size() - 1);
      if (!oldSelection.equals(selectedViews) || oldLead != currentView) {
        List<SchemaViewBase<T>> newSelection = asBases(selectedViews);
        for (SchemaSelectionListener<T> listener : listeners) {
          listener.onSelectionChanged(oldSelection, (SchemaViewBase<T>) oldLead, newSelection,
              (SchemaViewBase<T>) currentView);
        }
      }
    }
  }

  /**
   * @param views Views of the diagram.
   * @return A copy of the list, typed as the diagram's views.
   */
  private List<SchemaViewBase<T>> asBases(List<SchemaView<T>> views) {
    List<SchemaViewBase<T>> bases = new ArrayList<>(views.size());
    for (SchemaView<T> view : views) {
      bases.add((SchemaViewBase<T>) view);
    }
    return bases;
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
