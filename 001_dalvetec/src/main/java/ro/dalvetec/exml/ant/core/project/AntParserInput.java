package ro.dalvetec.exml.ant.core.project;

/**
 * The ant parser input.
 */
public class AntParserInput {
}
