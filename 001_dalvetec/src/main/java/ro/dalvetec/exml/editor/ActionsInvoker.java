package ro.dalvetec.exml.editor;

/**
 * The actions invoker.
 */
public class ActionsInvoker {
}
