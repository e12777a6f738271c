package ro.dalvetec.exml.editor.notifications.content;

/**
 * Date xml adapter.
 */
public interface DateXmlAdapter {}
