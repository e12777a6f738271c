package ro.dalvetec.exml.controllers.help;

/**
 * The context help.
 */
public class ContextHelp {
}
