package ro.dalvetec.exml.plugin.workspace.security;

/**
 * The directives of a content security policy.
 */
public enum CspDirective {
}
