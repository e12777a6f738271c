package ro.dalvetec.ecss.dita.topic.ref;

import java.util.LinkedHashMap;

/**
 * A topicref resolved by a key reference.
 */
public class ResolvedTopicRef extends TopicRefInfo2 {

  /**
   * The name of the key used to resolve it (key reference).
   */
  private final String keyName;

  /**
   * If it's a local key.
   */
  private final boolean local;

  public ResolvedTopicRef(LinkedHashMap<String, String> attrsTable,
      String anchor,
      String keyName,
      boolean local) {
    // No key name goes to the base class; the key used for resolving is kept separately in
    // keyName.
    super(null, attrsTable, anchor);

    this.keyName = keyName;
    this.local = local;
  }

  public String getKeyName() {
    return keyName;
  }

  public boolean isLocal() {
    return local;
  }

}
