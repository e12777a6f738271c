package ro.dalvetec.ecss.dita.topic.ref;

/**
 * The topic ref scope.
 */
public interface TopicRefScope {
}
