/*
 * Holds the marker names, attribute keys, date patterns and tracking switch values shared by the
 * highlight code, on top of the inherited persistent-highlight constants.
 */
package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightConstants;

/**
 * Some change tracking constants.
 */
public interface HighlightConstants extends AuthorPersistentHighlightConstants {

	public static final String COMMENT_START = "oxy_comment_start";
	public static final String COMMENT_END = "oxy_comment_end";
	public static final String CUSTOM_START = "oxy_custom_start";
	public static final String CUSTOM_END = "oxy_custom_end";
	public static final String INSERT_START = "oxy_insert_start";
	public static final String INSERT_END = "oxy_insert_end";
	public static final String INSERT_MARKER = "oxy_insert_marker";
	public static final String DELETE = "oxy_delete";
	public static final String DELETE_MARKER = "oxy_delete_marker";
	public static final String OPTIONS = "oxy_options";
	public static final String ATTRIBUTES = "oxy_attributes";
	
	/**
	 * Groups the marker names declared above so callers can iterate them; of the names on the
	 * lines before it, OPTIONS is the only one left out, so loops over this array never see it.
	 */
	public static final String[] ALL_MARKER_NAMES = new String[] {
		COMMENT_START, COMMENT_END, CUSTOM_START, CUSTOM_END,
		INSERT_START, INSERT_END, INSERT_MARKER,
		DELETE, DELETE_MARKER, ATTRIBUTES
	};
	public static final String CONTENT = "content";
	public static final String START = "start";
	public static final String END = "end";
	/**
	 * The first pattern is for stored timestamps and the second for showing them to the user; both
	 * are plain strings, and the classes that use them do the parsing.
	 */
	public static final String DATE_FORMAT = "yyyyMMdd'T'HHmmssZ";
	public static final String DATE_DISPLAY_FORMAT = "EEE MMM dd h:mm aa yyyy";

	/**
	 * Key and value pair for the change tracking switch.
	 */
	public static final String TRACK_CHANGES = "track_changes";
	public static final String ON = "on";
	
	
}
