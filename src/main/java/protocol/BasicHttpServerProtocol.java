package protocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Partial implementation of HTTP/1.0.
 * Only supports basic GET requests.
 */ 
class BasicHttpServerProtocol implements HttpServerProtocol
{
	private String root;
	/**
	 * Example: "GET /a.html HTTP/1.0" yields GET, /a.html and HTTP/1.0. The greedy middle group
	 * still leaves the version at the end.
	 */
	private static Pattern httpRequest = Pattern.compile("([A-Za-z]+) (.+) (HTTP/\\d.\\d)");
	private static DateTimeFormatter httpTimeFormat = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss", Locale.US).withZone(ZoneOffset.UTC);
	
	/**
	 * Complete constructor, hide from view
	 */ 
	protected BasicHttpServerProtocol()
	{
	}
	
	/**
	 * Formats a time as an HTTP date string in GMT
	 * @param systemTime the system time where current time == System.currentTimeMillis();
	 * @return the GMT string representing the time
	 */ 
	private String getGMTTime(long systemTime)
	{
		// Formats in GMT with English names, whatever the default zone and locale.
		return httpTimeFormat.format(Instant.ofEpochMilli(systemTime)) + " GMT";
	}
	
	/**
	 * Determines whether the requested path resolves to a location under the root.
	 * @param url requested path relative to the root
	 * @return true if the resolved path lies within the root directory
	 */ 
	private boolean isInsideRoot(String url)
	{
		try
		{
			// Both paths are made canonical so that ".." segments and symbolic links are resolved
			// before the comparison.
			String base = new File(root).getCanonicalPath();
			String path = new File(root + File.separator + url).getCanonicalPath();
			// The trailing separator stops a sibling such as "/srv/www2" from matching the root
			// "/srv/www".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		}
		catch(IOException exception)
		{
			// Any failure to resolve a path counts as outside the root.
			return false;
		}
	}
	
	/**
	 * Sends a generic http 1.0 header.
	 */ 
	private void sendHttpHeader(Socket socket, int statusCode, String reason, long lastModified, String contentType, long pageSize)
	{
		// HTTP header lines end in CR LF; the extra one after the last header separates the
		// headers from the body.
		byte[] newline = new byte[2];
		newline[0] = 13; // carriage return
		newline[1] = 10; // linefeed
		
		try
		{
			OutputStream os = socket.getOutputStream();
			os.write(("HTTP/1.0 " + statusCode + " " + reason).getBytes());
			os.write(newline);
			os.write("Server: HttpServer 1.0.0".getBytes());
			os.write(newline);
			os.write(("Date: " + getGMTTime(System.currentTimeMillis())).getBytes());
			os.write(newline);
			// This must equal the number of body bytes sent afterwards by sendPage.
			os.write(("Content-Length: " + pageSize).getBytes());
			os.write(newline);
			os.write(("Content-Type: " + contentType).getBytes());
			os.write(newline);
			os.write(("Last-Modified: " + getGMTTime(lastModified)).getBytes());
			os.write(newline);
			os.write(newline);
			os.flush();
		}
		catch(IOException exception)
		{
		}
	}
	
	/**
	 * Transmits data on the socket's output stream.
	 * Used after sendHttpHeader() to send the page body.
	 */ 
	private void sendPage(Socket socket, byte[] page)
	{
		try
		{
			OutputStream os = socket.getOutputStream();
			os.write(page);
			os.flush();
		}
		catch(IOException exception)
		{
		}
	}
	
	/**
	 * Sends a standard http error page
	 * @param socket socket connection to use
	 * @param statusCode http status code 4xx or 5xx
	 * @param reason line describing the reason
	 * @param page error page to transmit
	 */ 
	private void sendErrorPage(Socket socket, int statusCode, String reason, String page)
	{
		// The error pages are ASCII, so their character count equals the number of bytes sent.
		sendHttpHeader(socket, statusCode, reason, System.currentTimeMillis(), "text/html", page.length());
		sendPage(socket, page.getBytes());
	}
	
	/**
	 * Processes a request on a socket connection.
	 * Files are always sent as text/html.
	 * @param socket the socket connection
	 */ 
	public void handleRequest(Socket socket)
	{
		// setRoot must be called first; otherwise this throws before the socket is read.
		if(root == null) throw new IllegalStateException("no root directory has been specified...");
		
		// The socket is closed on every path, also when reading the request or the file fails.
		try(socket)
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String requestLine = reader.readLine();
			// A connection that closes before sending any line is answered with 400.
			if(requestLine == null) requestLine = "";
			
			Matcher matcher = httpRequest.matcher(requestLine);
			
			if(matcher.matches())
			{
				String method  = matcher.group(1);
				String request = matcher.group(2);
				
				if(method.compareToIgnoreCase("GET") == 0)
				{
					// Drops the leading character of the target, expected to be '/'. A bare "/"
					// becomes empty and maps to index.html.
					String url = request.substring(1);
					if(url.length() == 0) url = "index.html";
					
					// url is never empty here, so charAt(0) is in range. Absolute paths and ".."
					// segments are rejected, then the canonical path must stay under root.
					if(url.charAt(0) != '/' && !url.equals("..") && url.indexOf("../") == -1 && url.indexOf("/..") == -1 && isInsideRoot(url))
					{
						File file = new File(root + File.separator + url);
						
						// Directories, including the root itself, get a 500 rather than a listing.
						if(file.isDirectory())
						{
							sendErrorPage(socket, 500, "Internal Server Error", HtmlPageFactory.HTTP_500_ERROR);
						}
						else if(file.isFile())
						{
							if(file.canRead())
							{
								FileInputStream stream = new FileInputStream(file);
								// The whole file is read into memory before the header is sent.
								byte[] page = new byte[(int)file.length()];
								try
								{
									// A single read may return fewer bytes; this reads until the page is full.
									stream.readNBytes(page, 0, page.length);
								}
								finally
								{
									stream.close();
								}
								// The header must come before the body; Content-Length is the file
								// length.
								sendHttpHeader(socket, 200, "OK", file.lastModified(), "text/html", file.length());
								sendPage(socket, page);
							}
							else
							{
								sendErrorPage(socket, 403, "Forbidden", HtmlPageFactory.HTTP_403_ERROR);
							}
						}
						else
						{
						
							sendErrorPage(socket, 404, "File Not Found", HtmlPageFactory.HTTP_404_ERROR);	
						}
					}
					else
					{
						sendErrorPage(socket, 400, "Bad Request", HtmlPageFactory.HTTP_400_ERROR);
					}
				}
				else
				{
					sendErrorPage(socket, 501, "Method Not Supported", HtmlPageFactory.HTTP_501_ERROR);
				}
			}
			else
			{
				sendErrorPage(socket, 400, "Bad Request", HtmlPageFactory.HTTP_400_ERROR);
			}
			
			// One request per connection: the socket is closed after any response, as in HTTP/1.0
			// without keep-alive.
			socket.close();
		}
		catch(IOException exception)
		{
		}
	}
	
	/**
	 * Sets the http server root.
	 * @param path root directory
	 */ 
	public void setRoot(String path)
	{
		this.root = path;
	}
	
	/**
	 * Gets the name of the protocol
	 * @return the name of this protocol
	 */ 
	public String toString()
	{
		return "HTTP/1.0 (partial)";
	}
}
