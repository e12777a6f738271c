package ro.dalvetec.exml.workspace.api.standalone.ditamap;

/**
 * The topic ref target info provider.
 */
public interface TopicRefTargetInfoProvider {
}
