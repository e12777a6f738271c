package ro.dalvetec.ecss.webapp;

/**
 * The tag.
 */
public interface Tag {
}
