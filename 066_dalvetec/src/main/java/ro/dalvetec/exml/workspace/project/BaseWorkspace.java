package ro.dalvetec.exml.workspace.project;

/**
 * The base workspace.
 */
public class BaseWorkspace {
}
