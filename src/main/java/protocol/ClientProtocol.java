package protocol;

import java.net.Socket;

/**
 * Exposes message brokering methods to be used by clients
 */ 
public interface ClientProtocol
{
	/**
	 * Requests to perform a request over the given socket connection.
	 * @param socket network connection to use
	 * @param message message to send to the server
	 */ 
	public abstract void request(Socket socket, String message);
}
