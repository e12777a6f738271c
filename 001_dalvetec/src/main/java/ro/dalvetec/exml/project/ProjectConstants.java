package ro.dalvetec.exml.project;

/**
 * The project constants.
 */
public interface ProjectConstants {}
