package ro.dalvetec.ecss.conditions;

/**
 * The popup handler.
 */
public interface PopupHandler {
}
