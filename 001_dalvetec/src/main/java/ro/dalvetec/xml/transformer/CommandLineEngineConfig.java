package ro.dalvetec.xml.transformer;

/**
 * The settings a command line engine transformer is made with. A custom engine takes every
 * setting from its command line info, so this configuration holds none of its own.
 */
public class CommandLineEngineConfig {
}
