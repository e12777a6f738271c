package ro.dalvetec.ecss.dita.topic.info;

/**
 * The topic info.
 */
public interface TopicInfo {
}
