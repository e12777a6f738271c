package ro.dalvetec.exml.modules.dita.project;

/**
 * The master file topic.
 */
public class MasterFileTopic {
}
