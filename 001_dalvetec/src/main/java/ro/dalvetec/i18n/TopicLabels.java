/*
 * Maps one label key constant to its display text "New"; getLabels returns the shared static map
 * itself, so changes made by a caller are seen everywhere.
 */
package ro.dalvetec.i18n;

import java.util.HashMap;
import java.util.Map;

/**
 * Lables that are displayed in the GUI.
 *
 */
public class TopicLabels {
	public static final String newTopicFileAsReference = "New_topic_file_as_reference";
	private static final Map<String, String> labels = new HashMap<String, String>();
	static{
		labels.put(newTopicFileAsReference, "New");
	}
	
	public static Map<String, String> getLabels(){
		return labels;
	}

}
