package ro.dalvetec.ecss.strictediting.paste;

/**
 * The insert type.
 */
public interface InsertType {
}
