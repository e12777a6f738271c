package ro.dalvetec.exml.workspace.impl;

/**
 * The abstract plugin workspace impl.
 */
public class AbstractPluginWorkspaceImpl {
}
