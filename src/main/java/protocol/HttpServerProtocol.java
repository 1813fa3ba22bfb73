package protocol;

/**
 * Extends the basic ServerProtocol with respect to a Http server.
 */ 
public interface HttpServerProtocol extends ServerProtocol
{
	/**
	 * Sets the http root
	 * @param root document root for the server
	 */ 
	public abstract void setRoot(String root);
}
