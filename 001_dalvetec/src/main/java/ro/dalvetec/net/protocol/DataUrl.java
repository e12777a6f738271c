package ro.dalvetec.net.protocol;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Naive implementation of a data-url.
 */
public class DataUrl {
  
  /**
   * Data prefix
   */
  public static final String DATA_PREFIX = "data:";

  /**
   * Base 64 encoding
   */
  public static final String BASE64_ENCODING = "base64";


  /**
	 * Mime type
	 */
	private String mimeType = null;
	
	/**
	 * Charset
	 */
	private String charset = null;
	
	/**
	 * Other parameters
	 */
	private Map<String, String> parameters = new HashMap<String, String>();
	
	/**
	 * Base 64 encoding
	 */
	private boolean base64 = false;
	
	
	/**
	 * The data
	 */
	private String data = null;
	
	/**
	 * Constructor.
	 * @param url The URL
	 * @exception IOException If the String is not a valid data - url.
	 */
	public DataUrl(URL url) throws IOException{
	  this(url.toString());
	}

  /**
   * Constructor.
   * @param dataUrlAsString The data URL
   * @exception IOException If the String is not a valid data - url.
   */
  public DataUrl(String dataUrlAsString) throws IOException {
    parse(dataUrlAsString);
  }

  /**
   * Parse a given string supposed to be a data - url.
   * @param dataUrlAsString - url in a data protocol
   * @exception IOException If the String is not a valid data - url - equal with null or
   * there is no 'data' substring into the given url.
	 */
	public void parse(String dataUrlAsString) throws IOException {
		if (dataUrlAsString == null) {
			throw new IOException("Unsupported URL data");
		}
		
		// Resets the scalar fields so a later parse on the same instance does not keep a previous
		// mime type, charset or data.
		base64 = false;
        charset = null;
        data = null;
        mimeType = null;
		
		//Extract the data protocol
		int pi = dataUrlAsString.indexOf(DATA_PREFIX);
		//The index of ',' that delimits the start of data from the header fields.
		int mi = dataUrlAsString.indexOf(',');
		// Both the "data:" prefix and a ',' are required; the prefix may appear anywhere in the
		// string, not only at the start.
		if (pi == -1 || mi == -1) {
			throw new IOException("Unsupported url data");
		}
		
		//Store the data.
		data = URLUtil.uncorrect(dataUrlAsString.substring(mi + 1));
		
		//Index where the header starts.
		int start = pi + DATA_PREFIX.length();
		// Example: "data:text/html;charset=utf-8,x" gives start 5 and end 14, so the mime type is
		// "text/html".
		int end = dataUrlAsString.indexOf(';');
		//Only a ';' inside the header counts.
		if (end > mi) {
			end = -1;
		}
		//Extract the mime type: the header up to its first ';', or the whole header when it has no
		//parameters ("data:image/svg+xml,<svg/>").
		int mimeEnd = end == -1 ? mi : end;
		if (start < mimeEnd) {
			//The mime type.
			mimeType = dataUrlAsString.substring(start, mimeEnd);
		}
		
		if (mimeType == null) {
			//Install the default mime type: text/plain.
			mimeType = "text/plain";
		}

		// parse the parameters
		if (end != -1) {
			// The header part still starts with ';'. StringTokenizer skips empty tokens, so
			// ";charset=utf-8;base64" yields "charset=utf-8" and "base64".
			String params = dataUrlAsString.substring(end, mi);
			StringTokenizer st = new StringTokenizer(params, ";");
			while (st.hasMoreTokens()) {
				String param = st.nextToken();
				// A token without '=' is kept only when it is exactly "base64"; other flags are
				// dropped.
				if (!param.contains("=")) {
					if (BASE64_ENCODING.equals(param)) {
						parameters.put("encoding", param);
						// Setting charset here means an explicit charset parameter is ignored by
						// the check below.
						charset = BASE64_ENCODING;
						base64 = true;
					}
				} else {
					int ettoIndex = param.indexOf('=');
					// "name=" and "=value" tokens are skipped; only non-empty names with non-empty
					// values are stored.
					if ((ettoIndex + 1) < param.length()) {
						String paramValue = param.substring(ettoIndex + 1);
						String paramName = param.substring(0, ettoIndex);
						if (paramName.length() > 0 && paramValue.length() > 0) {
							parameters.put(URLUtil.uncorrect(paramName),
									URLUtil.uncorrect(paramValue));
						}
					}
				}
			}
		}
		
		if(charset == null && parameters.get("charset") != null){
			charset = parameters.get("charset"); 
		}

		// Fallback when there is no base64 flag and no charset parameter.
		if(charset == null){
			charset = "US-ASCII";
		}
	}
	
	/**
	 * @return The mime type
	 */
	public String getMimeType(){
		return mimeType;
	}
	
	/**
	 * @return The charset.
	 */
	public String getCharset(){
		return charset;
	}
	
	/**
	 * @return The parameters.
	 */
	public Map<String, String> getParameters(){
		return parameters;
	}
	
	/**
	 * If it's a base 64 encoding.
	 */
	public boolean isBase64(){
		return base64;
	}	
	
	/**
	 * @return The data
	 */
	public String getData(){
		return data;
	}
}
