package client;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

import protocol.EchoClientProtocol;
import protocol.EchoProtocolFactory;

import server.AbstractEchoServer;

/**
 * Echo client that connects to an echo server on the local machine on port 1515.
 * Starts several threads, each performing a series of echo requests.
 */ 
public abstract class AbstractEchoClient implements Client
{
	/** Default number of request threads */ 
	public static final int DEFAULT_THREADS  = 10;
	
	/** Number of requests performed by each thread */
	public static final int DEFAULT_REQUESTS = 10;
	
	/** Default message */	
	public static final String DEFAULT_MESSAGE = "Herzlich Wilkommen!";
	
	/** Default server address */	
	public static final String DEFAULT_ADDRESS = "localhost";
	
	/**
	 * Build a new echo client
	 * @return the generated echo client
	 */ 
	public static AbstractEchoClient getInstance()
	{
		// Always returns the basic subclass; callers only ever see the abstract type.
		return new BasicEchoClient();
	}
	
	/**
	 * Default run method
	 */	
	public void runClient()
	{
		// Threads are started but never joined, so this returns at once while the requests keep
		// running in the background.
		for(int t=0; t < DEFAULT_THREADS; t++)
		{
			System.out.println("EchoClient: building client thread " + (t + 1) + " of " + DEFAULT_THREADS + "...");
			RequestThread thread = new RequestThread();
			thread.start();
		}
	}
	
	/**
	 * Establishes connection to an echo server and asks the server to echo
	 * a message. Called by runClient() to enable multi-threaded requests.
	 */ 
	private static class RequestThread extends Thread
	{
		private EchoClientProtocol echoProtocol;
		
		/**
		 * Constructs a new RequestThread.
		 */ 
		protected RequestThread()
		{
			// Every thread gets the same protocol object, because the factory hands out one shared
			// instance.
			this.echoProtocol = EchoProtocolFactory.getClientInstance();
		}
		
		/**
		 * Used by java.lang.Thread to execute the thread.
		 */
		public void run()
		{
			for(int t=0; t < DEFAULT_REQUESTS; t++)
			{
				System.out.println("RequestThread: making request " + (t + 1) + " of " + DEFAULT_REQUESTS + "...");
				
				try
				{
					// A new connection is opened for every request, since the server side closes
					// the socket after echoing one line.
					Socket socket = new Socket(DEFAULT_ADDRESS, AbstractEchoServer.DEFAULT_PORT);
					echoProtocol.request(socket, DEFAULT_MESSAGE);
					socket.close();
				}
				catch(ConnectException exception)
				{
					// Caught ahead of IOException because it is a subclass of it; swapping the two
					// catch blocks does not compile.
					System.err.println("RequestThread: unable to connect to EchoServer at echo://" + DEFAULT_ADDRESS + ":" + AbstractEchoServer.DEFAULT_PORT);
				}
				catch(IOException exception)
				{
					System.err.println("RequestThread: socket I/O exception...");
				}
			}
		}
	}	
}
