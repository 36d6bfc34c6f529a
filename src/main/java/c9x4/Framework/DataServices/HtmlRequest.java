package c9x4.Framework.DataServices;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iParameter;
import c9x4.Framework.CoreObjects.iParameters;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * The HtmlRequest class enables developers to easily call HTTP GET and POST requests.
 * It also wraps the functionality to upload files.  HtmlRequest inherits iParameters.
 * <p>
 *  <h1>Examples</h1>
 * <ul>
 * <li>GET weather forecast for Miami, Florida.  The HTML response is loaded into a String buffer.</li>
 *
 * <pre class="brush: java">
 * HtmlRequest req = null;
 * try {
    *    String key = "abcdefghijklmn";
    *    String city = "Miami";
    *    String state = "FL";
    *    String url = "http://api.wunderground.com/api/" + key + "/forecast/q/" + state + "/" + city + ".json";
    *
    *    String response = "";
    *    req = new HtmlRequest();
    *    response = req.get(url);
    * }
 * finally {
    *      req = null;
    *	}
 * </pre>
 *
 * <li>POST a file and add additional parameters. Here is an example using the parameters.
 * The bulk loader requires csv type posts.  The whole request depends on the server configuration.</li>
 *
 * <pre class="brush: java">
 * String url = "http://server.example/load/";
 * HtmlRequest req = null;
 * try {
      *      req = new HtmlRequest();
      *      req.addHeader("Host", "server.example");
      *      req.addHeader("API", "api-key");
      *      req.addHeader("User-Agent", "Bulk-Loader-Client");
      *      req.addHeader("Connection", "close");
      *      req.addFile("./local/file.csv");
      *      String response = req.post(url);
      * }
 * finally {
      *      req = null;
      *	}
 *	</pre>
 *
 * <li>Here is an example using a shopping cart add to cart scenario.
 * The inventory pulls are like POST requests. By adding the parameters, you
 * don't have to  wory about encoding the parameters.</li>
 *
 * <pre class="brush: java">
 * HtmlRequest req = null;
 *	try {
       *  req = new HtmlRequest();
       *  req.add("sso", "abcdefghijklmn");
       *  req.add("customer", "420222");
       *  req.add("qtyAdded", "1");
       *  req.add("storeCode", "0101");
       *  req.add("sku", "HEBP1305");
       *  String response = req.post("http://cart.example/");
       * }
 * finally {
       *  req = null;
       * }
 *
 * </pre>
 *
 * </ul>
 * </p>
 * @see c9x4.Framework.CoreObjects.iParameters
 */
public class HtmlRequest extends iParameters {

	/**
	 * Parameters, files, byte data and response fields are per request. Headers outlive clear()
	 * and are dropped only by clear(true) or clearHeaders().
	 */
	private int responseCode = 0;
	private String responseMessage = "";
	private iParameters headers = null;
	private iList<String> files = null;
	private String byteData = null;
	private URL url = null;
	private HttpURLConnection cn = null;


	/**
	 * Headers are applied only when a new connection is opened, so a header added after that does
	 * not reach the current request.
	 */
	public void addHeader(String name, String value) {
		if (headers == null) headers = new iParameters();
		headers.add(name, value);
	}

	public void addFile(String name) {
		if (files == null) files = new iList<>();
		files.add(name);
	}

	@Override
	public void clear() {
		clear(false);
	}

	/**
	 * Passing true also drops the headers. The url and connection fields are not touched here.
	 */
	public void clear(boolean b) {
		super.clear();
		if (files != null) {
			files.clear();
			files = null;
		}
		responseCode = 0;
		responseMessage = "";
		byteData = null;
		if (b) clearHeaders();
	}

	public void clearHeaders() {
		if (headers != null) {
			headers.clear();
			headers = null;
		}
	}

	public int getResponseCode() { return responseCode; }
	public String getResponseMessage() { return responseMessage; }



	/**
	 * Parameters are appended as a query string, "?" before the first pair and "&" before each
	 * later one. For example, a=1 and b=2 give "?a=1&b=2". urlStr is expected to carry no query
	 * string of its own.
	 */
	public String get(String urlStr) throws Exception {

		try {
			if (!empty()) {
				StringBuffer sb = new StringBuffer();
				int cnt=0;
				for (iParameter prm : this) {
					if (cnt > 0) sb.append("&");
					else sb.append("?");
					sb.append(Format.URLEncode(prm.getName()));
					sb.append("=");
					sb.append(Format.URLEncode(prm.getValue()));
					cnt++;
				}
				urlStr += sb.toString();
			}
			// The connection must exist before its method is set. The finally block records the
			// response code and disconnects, even on failure.
			openConnection(urlStr);
			cn.setRequestMethod("GET");
			cn.setDoOutput(false);
			return getData();
		}
		finally {
			closeConnection();
		}
	}


	/**
	 * Choice order: byte data wins over everything. Files plus parameters, or more than one file,
	 * go multipart. A single file alone is sent as the raw body. Parameters alone are
	 * form-encoded, and with nothing at all an empty POST is sent. The branch methods call
	 * openConnection again, which reuses the connection opened here.
	 */
	public String post(String urlStr) throws Exception {

		openConnection(urlStr);
		return (byteData != null) ? postBytes(urlStr) :
			   (files != null && !files.empty() && !empty()) ? postMultiPart(urlStr) :
			   (files != null && !files.empty()) ?
			   (files.length() > 1) ? postMultiPart(urlStr) : postFile(urlStr) :
			   (!empty()) ? postData(urlStr) : postNoData(urlStr);
	}

	public void setByteData(String value) {
		byteData = value;
	}

	/**
	 * Response fields are reset on every call. An existing connection is reused as is, and headers
	 * are applied only when it is created.
	 */
	private void openConnection(String urlStr) throws Exception {

		responseCode = 0;
		responseMessage = "";
		if (cn == null) {

			if (Common.empty(urlStr)) throw new Exception("send: Invalid Url");
			// The scheme is chosen by prefix, so a URL is treated as HTTPS only when it starts
			// with lowercase "https".
			boolean isSSL = Common.startswith(urlStr, "https");
			url = new URL(urlStr);
			if (isSSL) {
				cn = (HttpsURLConnection) url.openConnection();
			}
			else cn = (HttpURLConnection)url.openConnection();
			cn.setUseCaches(false);
			if (headers != null && !headers.empty()) {
				for (iParameter prm : headers) {
					cn.setRequestProperty(prm.getName(), prm.getValue());
				}
			}
		}
	}

	/**
	 * The response code is read before disconnecting. If reading it fails, responseCode stays 0
	 * and responseMessage stays "".
	 */
	private void closeConnection() {

		url = null;
		try {
			if (cn != null) {
				responseCode = cn.getResponseCode();
				responseMessage = cn.getResponseMessage();
			}
		}
		catch (Exception e) { }
		if (cn != null) {
			cn.disconnect();
			cn = null;
		}
	}

	/**
	 * Each line is stored with "\n", so "\r\n" endings become "\n" and every non-empty body ends
	 * in "\n". For example, "a\r\nb" returns "a\nb\n".
	 */
	private String getData() throws Exception {

		BufferedReader in = null;

		try {
			// Get the response
			in = new BufferedReader(new InputStreamReader(cn.getInputStream()));
			StringBuffer sb = new StringBuffer(); String line;
			while ((line = in.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			in.close();
			return sb.toString();
		}
		finally {
			if (in != null) {
				try { in.close(); }
				catch(Exception e) {}
			}
		}
	}


	/**
	 * Content-Length counts the bytes in the platform default encoding, so it matches what is
	 * written. For example, "ab" gives 2.
	 */
	private String postBytes(String urlStr)throws Exception {
		DataOutputStream out = null;

		try {
			openConnection(urlStr);
			cn.setRequestMethod("POST");
			cn.setDoInput (true);
			cn.setDoOutput (true);
			byte[] bytes = byteData.getBytes();
			cn.setRequestProperty("Content-Length", "" + bytes.length);
			cn.setUseCaches (false);
			out = new DataOutputStream(cn.getOutputStream());
			out.write(bytes);
			out.flush();
			out.close();
			out = null;
			return getData();
		}
		finally {
			if (out != null) {
				try { out.flush(); out.close(); }
				catch(Exception e) {}
			}
			closeConnection();
		}
	}


	/**
	 * The body uses the same name=value pairs joined by "&" as get(), but with no leading "?".
	 */
	private String postData(String urlStr) throws Exception {

		OutputStream out = null;
		OutputStreamWriter wr = null;

		try {
			openConnection(urlStr);
			cn.setRequestMethod("POST");
			cn.setDoInput (true);
			StringBuffer sb = new StringBuffer();
			int cnt=0;
			for (iParameter prm : this) {
				if (cnt > 0) sb.append("&");
				sb.append(Format.URLEncode(prm.getName()));
				sb.append("=");
				sb.append(Format.URLEncode(prm.getValue()));
				cnt++;
			}
			cn.setDoOutput(true);
			out = cn.getOutputStream();
			wr = new OutputStreamWriter(out);
			wr.write(sb.toString());
			wr.flush();
			wr.close();
			wr = null;
			return getData();
		}
		finally {
			if (wr != null) {
				try { wr.close(); }
				catch(Exception e) {}
			}
			if (out != null) {
				try { out.close(); } catch(Exception e) {}
			}
			closeConnection();
		}
	}


	private String postNoData(String urlStr) throws Exception {

		try {
			openConnection(urlStr);
			cn.setRequestMethod("POST");
			cn.setDoInput (true);
			cn.setDoOutput (false);
			return getData();
		}
		finally {
			closeConnection();
		}
	}


	/**
	 * Only the first file in the list is sent. Content-Length comes from available() before any
	 * byte is read, so it covers the whole file.
	 */
	private String postFile(String urlStr) throws Exception {
		FileInputStream input = null;
		DataOutputStream out = null;

		try {
			openConnection(urlStr);
			cn.setRequestMethod("POST");
			cn.setDoInput (true);
			cn.setDoOutput (true);
			cn.setUseCaches (false);
			String fileName = files.get(0);
			input = new FileInputStream(fileName);
			cn.setRequestProperty("Content-Length", "" + input.available());
			out = new DataOutputStream(cn.getOutputStream() );
			int fileLoc = 0;
			byte[] buf = new byte[1024];
			while ((fileLoc = input.read(buf)) > 0) out.write(buf, 0, fileLoc);
			out.flush();
			input.close();
			input = null;
			out.close();
			out = null;
			return getData();
		}
		finally {
			if (input != null) {
				try { input.close(); }
				catch(Exception e) {}
			}
			if (out != null) {
				try { out.flush(); out.close(); }
				catch(Exception e) {}
			}
			closeConnection();
		}
	}
	/**
	 * Parameters go first as text parts, then each file under the form name "file", each part
	 * opened by "--" plus the boundary and using CRLF line ends. The boundary is the current time
	 * in hex: a time of 255 ms would give "ff".
	 */
	private String postMultiPart(String urlStr) throws Exception {

		OutputStream out = null;
		InputStream input = null;
		PrintWriter pw = null;

		try {
			openConnection(urlStr);
			String boundary =  Long.toHexString(System.currentTimeMillis());
			cn.setRequestMethod("POST");
			cn.setDoOutput(true);
			cn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			out = cn.getOutputStream();
			pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);

			// write my parameters first.
			for (iParameter prm : this) {
				pw.append("--" + boundary).append("\r\n");
				pw.append("Content-Disposition: form-data; name=\"" + prm.getName() + "\"").append("\r\n");
				pw.append("Content-Type: text/plain; charset=UTF-8").append("\r\n");
				pw.append("\r\n");
				pw.append(prm.getValue()).append("\r\n");
				pw.flush();
			}

			// add the file(s)
			for (String fileName : files) {
				String fName = PlatForm.stripFile(fileName);
				pw.append("--" + boundary).append("\r\n");
				pw.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fName + "\"").append("\r\n");
				pw.append("Content-Type: " + URLConnection.guessContentTypeFromName(fName)).append("\r\n");
				pw.append("Content-Transfer-Encoding: binary").append("\r\n");
				// The writer must be flushed before raw bytes go to out directly. Otherwise the
				// part headers could land after the file data.
				pw.append("\r\n").flush();
				try {
					input = new FileInputStream(fileName);
					byte[] buffer = new byte[1024];
					for (int length = 0; (length = input.read(buffer)) > 0;) {
						out.write(buffer, 0, length);
					}
					out.flush();
				}
				finally {
					if (input != null) {
						try { input.close(); }
						catch (Exception e) {}
					}
				}
				// end the file part
				pw.append("\r\n");
				pw.flush();
			}


			// the only difference at the end is closing the boundary with an --
			pw.append("--" + boundary + "--").append("\r\n");
			pw.flush();
			return getData();
		}
		finally {
			if (pw != null) {
				try { pw.flush(); pw.close(); }
				catch(Exception e) {}
			}
			if (out != null) {
				try { out.flush(); out.close(); }
				catch(Exception e) {}
			}
			closeConnection();
		}
	}

}
