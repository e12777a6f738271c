package ro.dalvetec.ecss.contentcompletion;

/**
 * The content completion schema support.
 */
public class ContentCompletionSchemaSupport {
}
