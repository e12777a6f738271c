package ro.dalvetec.exml.workspace.api.standalone.ditamap;

/**
 * The topic ref target info.
 */
public class TopicRefTargetInfo {
}
