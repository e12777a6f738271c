package ro.dalvetec.exml.workspace.api.standalone.ditamap;

/**
 * The topic ref info.
 */
public class TopicRefInfo {
}
