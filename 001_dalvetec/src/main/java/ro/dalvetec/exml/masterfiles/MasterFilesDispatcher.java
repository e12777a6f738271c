package ro.dalvetec.exml.masterfiles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import ro.dalvetec.exml.editor.validate.ValidationScenarioManager;

/**
 * Dispatcher for multiple listeners. Delegates the listen calls to all the
 * listeners. Also notifies all the listeners about the changes.
 */
public class MasterFilesDispatcher implements MasterFilesListener {
  /**
   * Master file entries.
   */
  private Vector<SourceEntry> masterFileEntries = 
    new Vector<SourceEntry>();

  /**
   * Listeners for changes in the master files
   */
  private Vector<MasterFilesChangeListener> changeListeners =
    new Vector<MasterFilesChangeListener>();

  /**
   * Register a new master files source.
   *
   * @param source Master files source.
   */
  public void addSource(MasterFileSource source) {
    // Each source gets its own entry. That same entry is stored here and registered with the
    // scenario manager, so removal must unregister the exact entry.
    SourceEntry entry = new SourceEntry(source);  
    synchronized (masterFileEntries) {
      masterFileEntries.add(entry);
    }
    
    // Add corresponding listeners.
    ValidationScenarioManager.getInstance().addScenarioListener(entry);
  }

  /**
   * Remove the specified master files source.
   *
   * @param source Master files source.
   */
  public void removeSource(MasterFileSource source) {
    // Sources are matched by identity, and only the first matching entry is removed. Its scenario
    // listener is unregistered after the lock is released.
    List<SourceEntry> toRemoveListeners = new ArrayList<SourceEntry>(masterFileEntries.size());
    synchronized(masterFileEntries) {
      for (Iterator<SourceEntry> iterator = masterFileEntries.iterator(); iterator.hasNext();) {
        SourceEntry entry = iterator.next();
        if (entry.ref == source) {
          toRemoveListeners.add(entry);
          iterator.remove();
          break;
        }
      }
    }
    for (SourceEntry entry : toRemoveListeners) {
      ValidationScenarioManager.getInstance().removeScenarioListener(entry);
    }
  }

  /**
   * Refresh the entries that have systemId and contain the modified urls.
   *
   * @param systemId The old system Id that was modified.
   * @param urls The set of urls whose cached master files have changed.
   */
  @Override
  public void refreshMatching(String systemId, Set<String> urls) {
    // A null set refreshes nothing.
    if(urls == null) {
      return;
    }
    List<MasterFileSource> list;
    synchronized (masterFileEntries) {
      // Entries are also sources, so a snapshot lets refresh run outside the lock while other
      // threads add or remove sources.
      list = new ArrayList<MasterFileSource>(masterFileEntries);
    }
    for (MasterFileSource source : list) {
      // A source with no owner system ID matches any systemId. It is refreshed only when its
      // resource URL is in urls.
      if (source.getOwnerSystemId() == null || source.getOwnerSystemId().equals(systemId)) {
        if (urls.contains(source.getResourceUrl())) {
          source.refresh();
        }
      }
    }
  }

  /**
   * Refresh the entries that have resources matching the modified list of
   * system ids.
   * 
   * @param modifiedSystemIds Set of loaded system ids that
   * changed.
   */
  @Override
  public void refreshSystemIds(List<String> modifiedSystemIds) {
    // A null or empty list refreshes nothing.
    if (modifiedSystemIds != null && !modifiedSystemIds.isEmpty()) {
      List<MasterFileSource> list;
      synchronized (masterFileEntries) {
        list = new ArrayList<MasterFileSource>(masterFileEntries);
      }
      for (MasterFileSource source : list) {
        String systemId = source.getSystemId();
        // Matching uses the source's own system ID and triggers only a dependency refresh.
        if (modifiedSystemIds.contains(systemId)) {
          source.refreshDependencies();
        }
      }
    }
  }

  /**
   * Refresh all the listeners.
   */
  public void refreshAll() {
    // Called after the project is disabled, so every registered source recomputes its master
    // files.
    List<SourceEntry> list;
    synchronized (masterFileEntries) {
      list = new ArrayList<SourceEntry>(masterFileEntries);
    }
    for (Iterator<SourceEntry> iterator = list.iterator(); iterator.hasNext();) {
      SourceEntry source = iterator.next();
      source.refresh();
    }
  }

  /**
   * Notify the listeners registered from outside.
   */
  @Override
  public void notifyListeners() {
    // Listeners are called in registration order on the calling thread.
    for (Iterator<MasterFilesChangeListener> iterator = changeListeners.iterator(); iterator.hasNext();) {
      MasterFilesChangeListener listener = iterator.next();
      listener.onChange();
    }
  }

  /**
   * Add a change listener. Changes include master files changes and
   * dependencies changes.
   *
   * @param changeListener Listener.
   */
  public void addListener(MasterFilesChangeListener changeListener) {
    changeListeners.add(changeListener);
  }

  /**
   * Removes a change listener.
   *
   * @param changeListener Listener.
   */
  public void removeListener(MasterFilesChangeListener changeListener) {
    changeListeners.remove(changeListener);
  }
}
