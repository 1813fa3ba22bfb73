package protocol;

import static org.junit.Assert.assertEquals;

import client.AbstractEchoClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.AbstractEchoServer;
import server.Server;

/**
 * Tests the echo server and client, joined as driver.EchoServer and driver.EchoClient join them.
 */
public class EchoTest
{
	/** The echo server on its port 1515. */
	private static Server server;

	/**
	 * Starts the echo server on a thread of its own.
	 */
	@BeforeClass
	public static void startServer() throws Exception
	{
		server = AbstractEchoServer.getInstance();
		server.setProtocol(EchoProtocolFactory.getServerInstance());
		server.startServer();
		new Thread(server::runServer).start();
	}

	/**
	 * Stops the echo server.
	 */
	@AfterClass
	public static void stopServer() throws Exception
	{
		server.stopServer();
	}

	/**
	 * A line comes back unchanged; a client that sends no line gets nothing back.
	 */
	@Test
	public void echoesOneLineAndNothingForNoLine() throws Exception
	{
		try(Socket socket = new Socket("localhost", AbstractEchoServer.DEFAULT_PORT))
		{
			new PrintWriter(socket.getOutputStream(), true).println("hello, echo");
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			assertEquals("hello, echo", reader.readLine());
		}
		try(Socket socket = new Socket("localhost", AbstractEchoServer.DEFAULT_PORT))
		{
			socket.setSoTimeout(5000);
			socket.shutdownOutput();
			assertEquals(-1, socket.getInputStream().read());
		}
	}

	/**
	 * The echo client's 100 requests are each answered successfully.
	 */
	@Test
	public void clientRequestsAreAllSuccessful() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		int successful = 0;
		try
		{
			AbstractEchoClient.getInstance().runClient();
			long deadline = System.currentTimeMillis() + 20000;
			while(successful < 100 && System.currentTimeMillis() < deadline)
			{
				Thread.sleep(50);
				successful = captured.toString().split("echo request was successful", -1).length - 1;
			}
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals(100, successful);
	}
}
