package ro.dalvetec.ecss.webapp.plugin.adapter;

/**
 * The servlet plugin wrapper.
 */
public class ServletPluginWrapper {
}
