package protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.AbstractHttpServer;
import server.BasicHttpServerSettings;
import server.HttpServerSettings;

/**
 * Tests the HTTP server, joined as driver.HttpServer joins it, on a free port and a temporary root.
 */
public class HttpProtocolTest
{
	/** The document root. */
	@ClassRule
	public static TemporaryFolder root = new TemporaryFolder();

	/** The server under test. */
	private static AbstractHttpServer server;

	/** The port it listens on. */
	private static int port;

	/**
	 * Fills the root and starts the server on a thread of its own.
	 */
	@BeforeClass
	public static void startServer() throws Exception
	{
		Files.writeString(root.newFile("index.html").toPath(), "<html>index</html>");
		Files.writeString(root.newFile("a.html").toPath(), "<p>a</p>");
		root.newFolder("sub");
		try(ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		HttpServerSettings settings = new BasicHttpServerSettings();
		settings.setPort(port);
		settings.setWorkers(2);
		settings.setBacklog(5);
		settings.setHttpRoot(root.getRoot().getPath());
		server = AbstractHttpServer.getInstance(settings);
		server.setProtocol(HttpProtocolFactory.getServerInstance());
		server.startServer();
		new Thread(server::runServer).start();
	}

	/**
	 * Stops the server.
	 */
	@AfterClass
	public static void stopServer() throws Exception
	{
		server.stopServer();
	}

	/**
	 * Sends one request line and reads the whole answer.
	 */
	private static String request(String requestLine) throws Exception
	{
		try(Socket socket = new Socket("localhost", port))
		{
			socket.setSoTimeout(5000);
			OutputStream out = socket.getOutputStream();
			out.write((requestLine + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			return new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	/**
	 * The value of one header in an answer.
	 */
	private static String header(String response, String name)
	{
		Matcher matcher = Pattern.compile("\r\n" + name + ": ([^\r]*)\r\n").matcher(response);
		assertTrue(name + " in " + response, matcher.find());
		return matcher.group(1);
	}

	/**
	 * GET of a file answers 200 with its bytes; GET / answers index.html.
	 */
	@Test
	public void servesFilesAndIndex() throws Exception
	{
		String response = request("GET /a.html HTTP/1.0");
		assertTrue(response.startsWith("HTTP/1.0 200 OK\r\n"));
		assertEquals("8", header(response, "Content-Length"));
		assertEquals("text/html", header(response, "Content-Type"));
		assertTrue(response.endsWith("\r\n\r\n<p>a</p>"));
		assertTrue(request("GET / HTTP/1.0").endsWith("\r\n\r\n<html>index</html>"));
	}

	/**
	 * Each error answers its status with HtmlPageFactory's page.
	 */
	@Test
	public void errorAnswers() throws Exception
	{
		String[][] cases =
		{
			{"GET /missing.html HTTP/1.0", "404 File Not Found", HtmlPageFactory.HTTP_404_ERROR},
			{"GET /sub HTTP/1.0", "500 Internal Server Error", HtmlPageFactory.HTTP_500_ERROR},
			{"POST /a.html HTTP/1.0", "501 Method Not Supported", HtmlPageFactory.HTTP_501_ERROR},
			{"GET /a.html", "400 Bad Request", HtmlPageFactory.HTTP_400_ERROR},
			{"GET /../a.html HTTP/1.0", "400 Bad Request", HtmlPageFactory.HTTP_400_ERROR},
			{"GET //etc/passwd HTTP/1.0", "400 Bad Request", HtmlPageFactory.HTTP_400_ERROR},
		};
		for(String[] c : cases)
		{
			String response = request(c[0]);
			assertTrue(c[0] + ": " + response, response.startsWith("HTTP/1.0 " + c[1] + "\r\n"));
			assertTrue(c[0], response.endsWith("\r\n\r\n" + c[2]));
		}
	}

	/**
	 * An unreadable file answers 403; root reads every file, so this runs only for other users.
	 */
	@Test
	public void unreadableFileIsForbidden() throws Exception
	{
		assumeFalse("root".equals(System.getProperty("user.name")));
		File locked = root.newFile("locked.html");
		locked.setReadable(false);
		assertTrue(request("GET /locked.html HTTP/1.0").startsWith("HTTP/1.0 403 Forbidden\r\n"));
	}

	/**
	 * Date and Last-Modified are GMT in English, whatever the default zone and locale.
	 */
	@Test
	public void datesAreGmt() throws Exception
	{
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		try
		{
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			Locale.setDefault(Locale.GERMANY);
			File file = new File(root.getRoot(), "a.html");
			file.setLastModified(Instant.parse("2020-07-01T12:00:00Z").toEpochMilli());
			String response = request("GET /a.html HTTP/1.0");
			assertEquals("Wed, 01 Jul 2020 12:00:00 GMT", header(response, "Last-Modified"));
			Instant date = ZonedDateTime.parse(header(response, "Date"), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
			assertTrue(Duration.between(date, Instant.now()).abs().getSeconds() < 60);
		}
		finally
		{
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
	}

	/**
	 * A page holds its title and body; an error page is titled "HTTP code reason Error".
	 */
	@Test
	public void htmlPages()
	{
		String page = HtmlPageFactory.buildPage("Title", "<p>body</p>");
		assertTrue(page.contains("<title>Title</title>"));
		assertTrue(page.contains("<p>body</p>"));
		assertTrue(HtmlPageFactory.buildErrorPage(418, "Teapot").contains("<title>HTTP 418 Teapot Error</title>"));
	}
}
