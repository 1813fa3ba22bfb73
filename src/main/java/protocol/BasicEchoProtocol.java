package protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * EchoProtocol implementation
 */ 
class BasicEchoProtocol implements EchoClientProtocol, EchoServerProtocol
{
	/**
	 * Created eagerly and shared by the client and server factories, so it holds no per-connection
	 * state; many threads call it at once.
	 */
	private static final BasicEchoProtocol INSTANCE = new BasicEchoProtocol();
	
	/**
	 * Private constructor to hide from sight
	 */ 
	private BasicEchoProtocol()
	{
	}
	
	/**
	 * Accessor to retrieve the single instance of this class
	 * @return this class
	 */ 
	public static BasicEchoProtocol getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Handles a request from a client
	 * @param socket the socket to process
	 */ 
	public void handleRequest(Socket socket)
	{
		// The socket is closed on every path, also when reading or writing fails.
		try(socket)
		{
			// Read a line from the client
			InputStream inputstream = socket.getInputStream();
			BufferedReader inputreader = new BufferedReader(new InputStreamReader(inputstream));
			// Reads exactly one line. If the peer closes before sending, message is null and
			// nothing is written back.
			String message = inputreader.readLine();
			if(message != null)
			{
				System.out.println("EchoProtocol: client's message = '" + message + "'");
				
				// Send the line back to the client
				OutputStream outputstream = socket.getOutputStream();
				PrintWriter outputwriter = new PrintWriter(outputstream);
				outputwriter.println(message);
				// Without the flush, the line stays in the writer's buffer and is lost when the
				// socket closes.
				outputwriter.flush();
			}
			
			// Close connection to the client
			socket.close();
		}
		catch(IOException exception)
		{
			System.err.println("EchoProtocol: network I/O failure...");
		}
	}
	
	/**
	 * Implementation of the echo protocol
	 * @param socket socket connection to use
	 * @param message message to send to the echo server 
	 */ 
	public void request(Socket socket, String message)
	{
		// Leaves the socket open; the caller closes it.
		try
		{
			OutputStream stream = socket.getOutputStream();
			PrintWriter writer  = new PrintWriter(stream);
			
			System.out.println("EchoProtocol: sending client message = '" + message + "'");
			writer.println(message);
			// Flush before reading. Otherwise the message stays buffered and both ends wait in
			// readLine.
			writer.flush();

			InputStream inputstream = socket.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
			String echo = reader.readLine();			

			System.out.println("EchoProtocol: server's echo = '" + echo + "'");
			// A null echo (the server closed without replying) counts as unsuccessful rather than
			// throwing.
			System.out.println("EchoProtocol: echo request was " + (echo != null && echo.equals(message) ? "successful" : "unsuccessful") + ".");
		}
		catch(IOException exception)
		{
			System.err.println("BasicEchoProtocol: Unable to communicate with echo server...");
		}	
	}
}
