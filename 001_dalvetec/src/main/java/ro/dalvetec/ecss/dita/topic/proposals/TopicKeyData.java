package ro.dalvetec.ecss.dita.topic.proposals;

/**
 * The topic key data.
 */
public interface TopicKeyData {
}
