package ro.dalvetec.componentscollector.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Function component.
 * 
 */
public class FunctionComponent extends ComponentDescriptor {

	private String returnType;
	/**
	 * Parameters are kept in declaration order; the parser appends them from xsl:param children at
	 * depth 3.
	 */
	private List<FunctionParam> params = new ArrayList<FunctionParam>();
	
	public String getReturnType() {
		return returnType;
	}

	public List<FunctionParam> getParams() {
		return params;
	}

	public void addParam(FunctionParam param) {
		this.params.add(param);
	}

	/**
	 * One declared parameter. Only the type field is read when the function signature is rendered.
	 */
	public static class FunctionParam{

		String name;
		String type;
		String asType;

		public FunctionParam(String name, String asType, String type){
			this.name = name;
			this.asType = asType;
			this.type = type;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @return the as type
		 */
		public String getAsType() {
			return asType;
		}
	}
	
	/**
	 * Creates a Function Component having the name <code>name</code>.
	 * 
	 * @param namespace The namespace.
	 * @param name The name of the function.
	 * @param type The return type.
	 * @param annotation The annotation associated with the XSL component.
	 */
	public FunctionComponent(String namespace, String name, String type, String annotation) {
	   // No source location is known: the system id is null, and line and column are -1.
	   this(namespace, name, type, null, -1, -1, annotation);
	}

	/**
	 * Create a Function Component having the given name and line/column location.
	 *   
	 * @param namespace The namespace.
	 * @param name The name of the function.
	 * @param type The return type.
	 * @param systemId The system id.
     * @param line The line.
     * @param column The column.
	 * @param annotation The annotation associated with the XSL component.
	 */
	public FunctionComponent(String namespace, String name, String type, String systemId, int line, int column, String annotation) {
	    super(namespace, name, FUNCTION, systemId, line, column, annotation);
	    returnType = type;
	}

	@Override
	public Object getAttributeValue(String attrib) {
		// Renders the name as a signature. For example, f with params typed xs:string and xs:int
		// and return type item() gives "f(xs:string, xs:int) as item()". A null param type leaves
		// an empty slot between the commas.
		if (attrib.equals("name")) {
			StringBuffer ret = new StringBuffer();
			String name = (String) super.getAttributeValue(attrib);
			if (name != null) {
				ret.append(name);
			}
			
			ret.append('(');
			if(params != null){
				for(int i =0; i < params.size(); i++){
					FunctionComponent.FunctionParam param = params.get(i);

					if(param.type != null){
						ret.append(param.type.toString());
					}

					if(i < params.size() - 1){
						ret.append(", ");
					}
				}
			}
			ret.append(')');

			if (returnType != null) {
				ret.append(" as " + returnType.toString());
			}

			return ret.toString();
		}
		return super.getAttributeValue(attrib);
	}

}
