package driver;

import java.io.IOException;

import protocol.EchoProtocolFactory;
import protocol.EchoServerProtocol;

import server.AbstractEchoServer;
import server.Server;

/**
 * A driver class that creates a new server, sets the protocol
 * and runs the server
 */ 
public class EchoServer
{
	/**
	 * Runs the server
	 * @param args command line arguments
	 */
	public static void main(String[] args)
	{
		Server server = AbstractEchoServer.getInstance();
		EchoServerProtocol protocol = EchoProtocolFactory.getServerInstance();
		
		try
		{
			// The protocol is set before the server is started and run. An IOException from any of
			// these steps ends main with a message.
			server.setProtocol(protocol);
			server.startServer();
			server.runServer();
		}
		catch(IOException exception)
		{
			System.err.println("EchoServer: unable to start the echo server...");
		}
	}
}
