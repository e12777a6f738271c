package ro.dalvetec.ecss.extensions.api.webapp;

import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Class used to snapshot in a stable format issues positions
 * at a moment in time. To be used when sending a dpi object to
 * client.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public class DPILocation {
	/**
	 * The node id list is stored as given without a copy, so later changes to the caller's list
	 * show through getNodeIds.
	 */
	private int startLocation;
	private int endLocation;
	private List<Long> nodeIds;

	public DPILocation(int startLocation, int endLocation, List<Long> nodeIds) {
		this.startLocation = startLocation;
		this.endLocation = endLocation;
		this.nodeIds = nodeIds;
	}
	
	public int getStartLocation() {
		return startLocation;
	}
	
	public int getEndLocation() {
		return endLocation;
	}
	
	public List<Long> getNodeIds(){
		return nodeIds;
	}
}
