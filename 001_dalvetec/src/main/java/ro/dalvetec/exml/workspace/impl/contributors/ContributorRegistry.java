package ro.dalvetec.exml.workspace.impl.contributors;

/**
 * The contributor registry.
 */
public class ContributorRegistry {
}
