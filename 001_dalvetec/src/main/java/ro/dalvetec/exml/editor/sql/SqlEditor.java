package ro.dalvetec.exml.editor.sql;

/**
 * Sql editor.
 */
public class SqlEditor {}
