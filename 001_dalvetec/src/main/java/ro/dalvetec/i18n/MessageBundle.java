package ro.dalvetec.i18n;

/**
 * TODO
 */
public interface MessageBundle {
}
