package ro.dalvetec.ecss.dita.mapeditor.actions.topicref;

/**
 * The nearest topicref action.
 */
public class NearestTopicrefAction {
}
