package ro.dalvetec.ecss.contentcompletion;

/**
 * The session content completion.
 */
public interface SessionContentCompletion {
}
