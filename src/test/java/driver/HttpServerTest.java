package driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.HttpServerSettings;

/**
 * Tests the HTTP server program's options and the runs that end it.
 */
public class HttpServerTest
{
	/** A directory to use as the root. */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs driver.HttpServer in a child JVM and returns its output, failing if it does not end.
	 */
	private static String run(String... args) throws Exception
	{
		List<String> command = new ArrayList<>(Arrays.asList(
			System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "driver.HttpServer"));
		command.addAll(Arrays.asList(args));
		File output = folder.newFile();
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
		if(!process.waitFor(20, TimeUnit.SECONDS))
		{
			process.destroyForcibly();
			fail("driver.HttpServer did not end");
		}
		assertEquals(0, process.exitValue());
		return Files.readString(output.toPath());
	}

	/**
	 * Each option is taken in its long and short form, in any case.
	 */
	@Test
	public void optionsInEveryForm()
	{
		String root = folder.getRoot().getPath();
		HttpServerSettings settings = HttpServer.parseArgs(new String[] {"--PORT", "1024", "--Threads", "1", "--backlog", "25", "--ROOT", root});
		assertEquals(Arrays.asList(1024, 1, 25, root),
			Arrays.asList(settings.getPort(), settings.getWorkers(), settings.getBacklog(), settings.getHttpRoot()));
		settings = HttpServer.parseArgs(new String[] {"-p", "65535", "-T", "50", "-B", "1", "-r", root});
		assertEquals(Arrays.asList(65535, 50, 1, root),
			Arrays.asList(settings.getPort(), settings.getWorkers(), settings.getBacklog(), settings.getHttpRoot()));
	}

	/**
	 * A value out of range, not a number, missing or no directory keeps the default.
	 */
	@Test
	public void rejectedValuesKeepTheDefault() throws Exception
	{
		String file = folder.newFile("plain.txt").getPath();
		HttpServerSettings settings = HttpServer.parseArgs(new String[] {
			"-p", "1023", "-p", "65536", "-p", "x", "-t", "0", "-t", "51", "-t", "y",
			"-b", "0", "-b", "26", "-b", "z", "-r", file, "-r", file + "/missing", "-p"});
		assertEquals(Arrays.asList(8080, 10, 10, "."),
			Arrays.asList(settings.getPort(), settings.getWorkers(), settings.getBacklog(), settings.getHttpRoot()));
	}

	/**
	 * --version and --help print and exit without starting a server.
	 */
	@Test
	public void versionAndHelpExit() throws Exception
	{
		for(String option : new String[] {"--version", "-v", "--help", "-h"})
		{
			String output = run(option, "-p", "1");
			assertTrue(output.startsWith("HttpServer version 1.0.0"));
			assertFalse(output.contains("Server settings"));
			assertFalse(output.contains("port selection"));
		}
		assertTrue(run("--help").contains("syntax: java driver.HttpServer [ args ]"));
	}

	/**
	 * On a port that is taken, the server prints its failure and the program ends.
	 */
	@Test
	public void failedStartEnds() throws Exception
	{
		try(ServerSocket taken = new ServerSocket(0))
		{
			assertTrue(run("-p", "" + taken.getLocalPort()).contains("HttpServer: failed to start server..."));
		}
	}
}
