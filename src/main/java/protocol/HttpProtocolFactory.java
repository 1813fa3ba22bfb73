package protocol;

/**
 * Builds protocol implementations for the client and server
 */ 
public class HttpProtocolFactory
{
	/**
	 * Private constructor, hide from sight
	 */ 
	private HttpProtocolFactory()
	{
	}
	
	/**
	 * Instantiates a protocol for an HTTP server
	 * @return a new HTTP server protocol
	 */ 
	public static HttpServerProtocol getServerInstance()
	{
		// Unlike the echo factory, each call returns a new instance with its own root.
		return new BasicHttpServerProtocol();
	}
}
