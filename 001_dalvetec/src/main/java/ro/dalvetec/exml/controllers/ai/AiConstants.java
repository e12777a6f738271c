package ro.dalvetec.exml.controllers.ai;

/**
 * The prompt formats are MessageFormat patterns. An apostrophe in them starts quoting and braces
 * mark placeholders, so both need escaping if added. Argument values are inserted as is.
 */
public interface AiConstants {
	/** Custom AI action identifier used for generating a file from a template. */
	String GENERATE_FILE_ACTION = "pseudoaction.generate.new.file.from.template";

	/** Template description key. */
	String TEMPLATE_DESCRIPTION_KEY = "templateDescription";

	/** Template content key. */
	String TEMPLATE_CONTENT_KEY = "templateContent";

	/** Prompt key. */
	String PROMPT_KEY = "prompt";
	/** Topic generation action identifier. */
	String FAST_TOPICS_ACTION = "pseudoaction.fast.create.topics";
	/** Separator used between generated topics. */
	String TOPIC_END_MARKER = "----!TopicEnd!----";
	/** Prompt format used when creating a file from a template. */
	String NEW_FILE_PROMPT_FORMAT = "#Template description#\n{0}\n\n#Template#\n{1}\n\n#Details and/or instructions#\n{2}";
	/** Prompt format used when creating a file through the AI chat. */
	String TEMPLATE_PROMPT_FORMAT = "#Template content#\n{0}\n\n#Prompt for AI#\n{1}\n\n#URL where to save#\n{2}";
	/** Prompt format used when generating topics. */
	String TITLES_PROMPT_FORMAT = "#Titles#\n{0}\n\n#Default template#\n{1}\n\n#Other available templates#\n{2}\n\n#Additional content and/or instructions#\n{3}";
	/** Message used when a user cancels an AI operation. */
	String CANCELLED_MESSAGE = "Cancelled by user";
	/** User role used in AI messages. */
	String USER_ROLE = "user";
	/** Content key used in AI messages. */
	String CONTENT_KEY = "content";
	/** Role key used in AI messages. */
	String ROLE_KEY = "role";
}
