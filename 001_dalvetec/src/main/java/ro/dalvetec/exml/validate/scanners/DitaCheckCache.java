package ro.dalvetec.exml.validate.scanners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.ecss.dita.map.checker.IdReference;
import ro.dalvetec.ecss.dita.map.checker.ReferenceFilter;
import ro.dalvetec.ecss.dita.map.checker.ReferenceNode;

/**
 * What a run of DITA validation checks once: the references already checked, so that a reference
 * met again from another topic of the run is not checked twice. Reset at the start of each run.
 */
public class DitaCheckCache {
  /** The shared instance. */
  private static DitaCheckCache instance;
  /** The references checked in the current run, as "document#topic/element". */
  private final Set<String> checkedReferences = new HashSet<>();

  /**
   * @return The shared instance.
   */
  public static synchronized DitaCheckCache getInstance() {
    if (instance == null) {
      instance = new DitaCheckCache();
    }
    return instance;
  }

  /**
   * Forgets the references of the previous run.
   */
  public synchronized void reset() {
    checkedReferences.clear();
  }

  /**
   * @param url The document being validated.
   * @return A filter that lets each reference of the document through the first time only.
   */
  public ReferenceFilter forUrl(String url) {
    return new ReferenceFilter() {
      @Override
      public boolean isActive() {
        return true;
      }

      @Override
      public boolean accept(String topicId, String elementId, ReferenceNode source) {
        synchronized (DitaCheckCache.this) {
          return checkedReferences.add(url + "#" + topicId + "/" + elementId);
        }
      }
    };
  }

  /**
   * @param keyrefs The IDs found in each document, by document.
   * @param idrefs The references found, by document.
   * @return The IDs of each document, in the order the documents were met.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public LinkedHashMap<String, Set<IdReference>> resolveKeyRefs(LinkedHashMap keyrefs, HashMap idrefs) {
    LinkedHashMap<String, Set<IdReference>> result = new LinkedHashMap<>();
    for (Object e : keyrefs.entrySet()) {
      Map.Entry entry = (Map.Entry) e;
      if (entry.getValue() instanceof Set) {
        result.put(String.valueOf(entry.getKey()), (Set<IdReference>) entry.getValue());
      }
    }
    return result;
  }
}
