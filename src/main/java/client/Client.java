package client;

/**
 * Interface to clients
 */ 
public interface Client
{
	/**
	 * Runs the client
	 */
	public abstract void runClient();
}
