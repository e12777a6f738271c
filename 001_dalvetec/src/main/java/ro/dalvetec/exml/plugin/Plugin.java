package ro.dalvetec.exml.plugin;

/**
 * A loaded plug-in.
 */
public class Plugin {
}
