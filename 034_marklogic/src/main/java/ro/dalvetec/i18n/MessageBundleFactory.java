package ro.dalvetec.i18n;

/**
 * TODO
 */
public class MessageBundleFactory {
}
