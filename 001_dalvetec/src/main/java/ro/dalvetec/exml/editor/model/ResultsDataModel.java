package ro.dalvetec.exml.editor.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The results a results view shows, in the order they came. The listeners hear of every change.
 */
public class ResultsDataModel {
  /**
   * The results.
   */
  private final List<DocumentPositionedInfo> results = new ArrayList<>();

  /**
   * The listeners.
   */
  private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * @param listener Hears of the changes of the results.
   */
  public void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener A listener added before.
   */
  public void removeChangeListener(ChangeListener listener) {
    listeners.remove(listener);
  }

  /**
   * @return A copy of the results.
   */
  public synchronized List<DocumentPositionedInfo> getResults() {
    return new ArrayList<>(results);
  }

  /**
   * @return The number of results.
   */
  public synchronized int size() {
    return results.size();
  }

  /**
   * Replaces the results.
   *
   * @param newResults The new results, <code>null</code> for none.
   */
  public void setResults(Collection<? extends DocumentPositionedInfo> newResults) {
    synchronized (this) {
      results.clear();
      if (newResults != null) {
        results.addAll(newResults);
      }
    }
    fireChanged();
  }

  /**
   * Adds a result at the end.
   *
   * @param result The result.
   */
  public void addResult(DocumentPositionedInfo result) {
    if (result != null) {
      synchronized (this) {
        results.add(result);
      }
      fireChanged();
    }
  }

  /**
   * Removes results (the very objects, not equal ones).
   *
   * @param toRemove The results to remove.
   * @return <code>true</code> when one was removed.
   */
  public boolean removeResults(Collection<? extends DocumentPositionedInfo> toRemove) {
    boolean removed = false;
    synchronized (this) {
      Collection<DocumentPositionedInfo> identities = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
      identities.addAll(toRemove);
      removed = results.removeIf(identities::contains);
    }
    if (removed) {
      fireChanged();
    }
    return removed;
  }

  /**
   * Removes all results.
   */
  public void clear() {
    setResults(null);
  }

  /**
   * Tells the listeners the results changed.
   */
  public void fireChanged() {
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener listener : listeners) {
      listener.stateChanged(event);
    }
  }
}
