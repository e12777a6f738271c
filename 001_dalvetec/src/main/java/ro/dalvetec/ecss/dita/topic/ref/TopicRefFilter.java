package ro.dalvetec.ecss.dita.topic.ref;

/**
 * The topic ref filter.
 */
public interface TopicRefFilter {
}
