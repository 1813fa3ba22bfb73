package protocol;

import java.net.Socket;

/**
 * Exposes message brokering methods to be used by a server
 */
public interface ServerProtocol
{
	/**
	 * Directs the protocol to process a client's request
	 * @param socket socket connection assigned to handle it
	 */
	public abstract void handleRequest(Socket socket);
}
