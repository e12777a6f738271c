package ro.dalvetec.i18n;

/**
 * TODO
 */
public class I18nSupport {
}
