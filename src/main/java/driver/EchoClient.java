package driver;

import client.AbstractEchoClient;

/**
 * A driver class that instantiates a new echo client and runs it
 */ 
public class EchoClient
{
	/**
	 * Runs the echo client
	 * @param args command line arguments
	 */ 
	public static void main(String[] args)
	{
		// Returns once the request threads are started; those threads keep the JVM running.
		AbstractEchoClient.getInstance().runClient();
	}
}
