package ro.dalvetec.exml.project;

/**
 * The project options reader.
 */
public class ProjectOptionsReader {
}
