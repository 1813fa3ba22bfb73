package protocol;

/**
 * Builds errorpages for use with the HTTP protocol package.
 */
public class HtmlPageFactory
{
	/**
	 * Hidden constructor.
	 */ 
	private HtmlPageFactory()
	{
	}
	
	/**
	 * buildErrorPage reads no static fields, so these can be built during class initialization in
	 * any order.
	 */
	public static final String HTTP_400_ERROR = buildErrorPage(400, "Bad Request");
	public static final String HTTP_403_ERROR = buildErrorPage(403, "Forbidden");
	public static final String HTTP_404_ERROR = buildErrorPage(404, "File Not Found");
	/**
	 * The title reads "HTTP 500 Internal Server Error", because buildErrorPage appends " Error".
	 */
	public static final String HTTP_500_ERROR = buildErrorPage(500, "Internal Server");
	public static final String HTTP_501_ERROR = buildErrorPage(501, "Method Not Supported");
	
	/**
	 * Generates the opening of an HTML page with the given title.
	 */ 
	private static String getHeader(String title)
	{
		// Ends after the head element; the body passed to buildPage follows directly.
		return	"<html>\n\n" +
					"<head>\n" +
						"<title>" + title + "</title>\n" +
					"</head>\n\n";
	}
	
	/**
	 * Fabricates a new HTML page
	 * @param title title for the HTML page
	 * @param body HTML content for the page
	 */ 
	public static String buildPage(String title, String body)
	{
		String header = getHeader(title);
		String footer = getFooter();
		return header + body + footer;
	}
	
	/** 
	 * Builds a generic http error page with the specified code
	 * and reason
	 */ 
	public static String buildErrorPage(int statusCode, String reason)
	{
		// For example, (404, "File Not Found") gives the title "HTTP 404 File Not Found Error" and
		// the heading "HTTP 404 error".
		return buildPage
		(
			"HTTP " + statusCode + " " + reason + " Error",
			"<h2>HTTP " + statusCode + " error</h2>\n\n" +
			"Server was unable to process your request. Please check your URL and try again.\n"
		);
	}
	
	/**
	 * Generates a simple footer for HTML pages.
	 * @return footer string
	 */ 
	private static String getFooter()
	{
		return	"\n" +
					"</body>\n" +
				"</html>\n";
	}
}
