package ro.dalvetec.ecss.component;

/**
 * The component delete handler.
 */
public interface ComponentDeleteHandler {
}
