package ro.dalvetec.ecss.webapp.topicref;

/**
 * The topic ref component.
 */
public class TopicRefComponent {
}
