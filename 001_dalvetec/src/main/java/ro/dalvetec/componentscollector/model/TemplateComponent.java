package ro.dalvetec.componentscollector.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Template component.
 * 
 */
public class TemplateComponent extends ComponentDescriptor{
	/**
	 * Default mode.
	 */
	public static final QName DEFAULT_MODE2 = new QName("#default");
	/**
	 * All modes.
	 */
	public static final QName ALL_MODES = new QName("#all");
	/**
	 * Match value.
	 */
	private final String match;
	/** 
	 * The modes list.
	 */
	private final QName[] modes;
	/**
	 * Tunnel default value.
	 */
	private final boolean tunnelDefault;
	/**
	 * Params list.
	 */
	private List<FileComponentDescriptor> params;
    /**
     * The default mode.
     */
    private final String defaultMode;
	
	/**
     * 
     * @param namespace Namespace URI.
     * @param name The name (with prefix) of the component.
     * @param match The match value.
     * @param modes The modes.
     * @param defaultMode The default mode.
     * @param tunnelDefault The default tunnel.
     * @param systemId The system id.
     * @param line The line.
     * @param column The column.
     * @param annotation The annotation.
     */
	public TemplateComponent(String namespace, String name, String match, QName[] modes, 
	            String defaultMode, boolean tunnelDefault, 
	            String systemId, int line, int column, String annotation){
		// The name may be null for match-only templates.
		super(namespace, name, TEMPLATE, systemId, line, column, annotation);
		this.match = match;
		this.modes = modes;
		this.defaultMode = defaultMode;
		this.tunnelDefault = tunnelDefault;
	}
	
	public boolean isTunnelDefault() {
      return tunnelDefault;
    }

	@Override
    public Object getAttributeValue(String attribute) {
        if(MATCH.equals(attribute)){
        	return match;
        } else if(MODE.equals(attribute)) {
        	StringBuilder builder = new StringBuilder();
        	if(modes != null){
	        	for(int i = 0; i < modes.length; i++){
	        		if(builder.length() > 0){
	        			builder.append(' ');
	        		}
	        		// Identity comparison holds because parseModes stores these exact constants
	        		// for #default and #all. An equal QName built elsewhere would fall through and
	        		// print its local part.
	        		if(modes[i] == DEFAULT_MODE2) {
	        			builder.append("#default");
	        		} else if(modes[i] == ALL_MODES) {
                  builder.append("#all");
	        		} else {
	        			if(! "".equals(modes[i].getPrefix())){
	        				builder.append(modes[i].getPrefix()).append(':');
	        			}
	        			builder.append(modes[i].getLocalPart());
	        		}
	        	}
        	}
        	// Modes are joined with single spaces, with the prefix when present; for example,
        	// #default and my:m give "#default my:m". No modes yields null.
        	return builder.length() == 0? null : builder.toString();
        } else if(DEFAULT_MODE.equals(attribute)) {
        	return defaultMode;
        }
        return super.getAttributeValue(attribute);
    }
	
	/**
	 * Add a new parameter.
	 * 
	 * @param param Parameter.
	 */
	public void addParam(FileComponentDescriptor param){
		if(params == null){
			// Params are created lazily, so getParams returns null for templates without
			// parameters.
			params = new ArrayList<FileComponentDescriptor>(3);
		}
		params.add(param);
	}
	
	/**
	 * @return Params or <code>null</code>.
	 */
	public List<FileComponentDescriptor> getParams(){
		return params;
	}

	/**
	 * @return the modes
	 */
	public QName[] getModes() {
		return modes;
	}
	
}
