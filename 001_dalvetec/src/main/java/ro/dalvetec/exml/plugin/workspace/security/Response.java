package ro.dalvetec.exml.plugin.workspace.security;

/**
 * The answer of a trusted hosts provider about a host.
 */
public class Response {
}
