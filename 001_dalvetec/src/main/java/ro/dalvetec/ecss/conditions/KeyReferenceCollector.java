package ro.dalvetec.ecss.conditions;

import java.util.Set;

/**
 * The key reference collector.
 */
public interface KeyReferenceCollector extends KeyReferences {
  /**
   * Collect.
   */
  Object collect();

  /**
   * Gets the key references.
   */
  Set<String> getKeyReferences();
}
