package ro.dalvetec.ecss.dita.topic.info;

/**
 * The topic selection.
 */
public interface TopicSelection {
}
