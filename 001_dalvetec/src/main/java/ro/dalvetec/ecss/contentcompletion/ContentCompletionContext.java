package ro.dalvetec.ecss.contentcompletion;

/**
 * The content completion context.
 */
public class ContentCompletionContext {
}
