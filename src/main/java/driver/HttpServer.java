/*
 * Turns command-line options into an HTTP server configuration and starts the server with it.
 * parseArgs begins from default settings and overwrites each value only when its option is
 * followed by a valid value; a rejected value prints a message and leaves the earlier value in
 * place. main then prints the resulting settings, builds the server from them, attaches a new HTTP
 * protocol, and starts and runs the server, reporting an IOException from any of these steps as a
 * single message.
 */
package driver;

import java.io.File;
import java.io.IOException;

import protocol.HttpProtocolFactory;
import protocol.HttpServerProtocol;

import server.AbstractHttpServer;
import server.AbstractServer;
import server.BasicHttpServerSettings;
import server.HttpServerSettings;

/**
 * A driver class for the HTTP server package.
 */
public class HttpServer
{
	/** Name of the program */
	public static final String NAME_STRING 	    = "HttpServer";
	
	/** Version identifier */
	public static final String VERSION_STRING   = "1.0.0";
	
	/** Copyright string */
	public static final String COPYRIGHT_STRING = "Copyright (C) 2003 Alex Sample";
	
	/**
	 * Hidden constructor
	 */ 
	private HttpServer()
	{
	}
	
	/**
	 * Prints the default version information
	 */ 
	public static void printVersionInformation()
	{
		System.out.println(NAME_STRING + " version " + VERSION_STRING);
		System.out.println(COPYRIGHT_STRING);
	}
	
	/**
	 * Prints the default help menu.
	 */ 
	public static void printHelpMenu()
	{
		printVersionInformation();
		System.out.println();
		System.out.println("syntax: java driver.HttpServer [ args ]");
		System.out.println("  e.g. java driver.HttpServer --port 8000 --root /home/web/root");
		System.out.println();
		System.out.println("--port    or -p  The port to run the server on.");
		System.out.println("--threads or -t  The number of worker threads to use.");
		System.out.println("--backlog or -b  The connection backlog to queue.");
		System.out.println("--root    or -r  The http root directory.");
	}
	
	/**
	 * Parses the command-line arguments and returns
	 * the server settings to be used when starting
	 * the http server.
	 * @param args command line arguments from main
	 * @return a valid server settings object
	 */
	public static HttpServerSettings parseArgs(String[] args)
	{
		// Defaults are filled in first, so any option that is omitted or rejected still leaves a
		// usable value.
		HttpServerSettings params = new BasicHttpServerSettings();
		params.setPort(AbstractHttpServer.DEFAULT_PORT);
		params.setBacklog(AbstractServer.DEFAULT_BACKLOG);
		params.setWorkers(AbstractServer.DEFAULT_WORKERS);
		params.setHttpRoot(AbstractHttpServer.DEFAULT_ROOT);
		
		// Branches that take a value advance a themselves to consume it. For example, with {"-p",
		// "8000", "-t", "5"}, a goes 0 to 1 inside the port branch, and the loop's own increment
		// moves it to 2, the thread option.
		for(int a=0; a < args.length; a++)
		{
			String arg = args[a];
			
			// A result of zero from compareToIgnoreCase means the strings are equal ignoring case,
			// so "--PORT" is accepted as well. Arguments that match no option are skipped without
			// any message.
			if(arg.compareToIgnoreCase("--port") == 0 || arg.compareToIgnoreCase("-p") == 0)
			{
				// The value token is consumed even when it later fails to parse or is out of
				// range, so "-p abc" never treats "abc" as an option.
				a++;
				// When the option is the last argument, a equals args.length and there is no value
				// to read.
				if(a < args.length)
				{
					try
					{
						int port = Integer.parseInt(args[a]);
						// Both bounds are inclusive. If the same option appears again, the later
						// valid value replaces the earlier one.
						if(port >= AbstractServer.MINIMUM_TCP_PORT && port <= AbstractServer.MAXIMUM_TCP_PORT)
						{
							params.setPort(port);
						}
						else
						{
							System.err.println("HttpServer: port selection must fall in the range 1024-65535");
						}	
					}					
					catch(NumberFormatException exception)
					{
						System.err.println("HttpServer: port selection must be an integer.");
					}
				}
				else
				{
					System.err.println("HttpServer: no port specified...");
				}
			}
			else if(arg.compareToIgnoreCase("--threads") == 0 || arg.compareToIgnoreCase("-t") == 0)
			{
				a++;
				if(a < args.length)
				{
					try
					{
						int threads = Integer.parseInt(args[a]);
						if(threads >= AbstractServer.MINIMUM_WORKERS && threads <= AbstractServer.MAXIMUM_WORKERS)
						{
							params.setWorkers(threads);
						}
						else
						{
							System.err.println("HttpServer: thread count must fall in the range 1-50");
						}
					}
					catch(NumberFormatException exception)
					{
						System.err.println("HttpServer: thread count must be an integer.");
					}
				}
				else
				{
					System.err.println("HttpServer: no worker thread count specified...");
				}
			}
			else if(arg.compareToIgnoreCase("--backlog") == 0 || arg.compareToIgnoreCase("-b") == 0)
			{
				a++;
				if(a < args.length)
				{
					try
					{
						int backlog = Integer.parseInt(args[a]);
						if(backlog >= AbstractServer.MINIMUM_BACKLOG && backlog <= AbstractServer.MAXIMUM_BACKLOG)
						{
							params.setBacklog(backlog);
						}
						else
						{
							System.err.println("HttpServer: connection backlog must fall in the range 1-25");
						}
					}
					catch(NumberFormatException exception)
					{
						System.err.println("HttpServer: connection backlog must be an integer.");
					}
				}
				else
				{
					System.err.println("HttpServer: no connection backlog specified...");
				}
			}	
			else if(arg.compareToIgnoreCase("--root") == 0 || arg.compareToIgnoreCase("-r") == 0)
			{
				a++;
				if(a < args.length)
				{
					String root = args[a];
					// Only an existing directory is accepted. A relative path is resolved against
					// the current working directory.
					if(new File(root).isDirectory())
					{
						params.setHttpRoot(root);
					}
					else
					{
						System.err.println("HttpServer: invalid root path " + root);
					}
				}
				else
				{
					System.err.println("HttpServer: no http root specified...");
				}
			}
			else if(arg.compareToIgnoreCase("--version") == 0 || arg.compareToIgnoreCase("-v") == 0)
			{
				printVersionInformation();
				// Exiting here ends the program before the remaining arguments are parsed and
				// before a server is created. Options that appear before it have already been
				// processed and have printed any errors.
				System.exit(0);
			}
			else if(arg.compareToIgnoreCase("--help") == 0 || arg.compareToIgnoreCase("-h") == 0)
			{
				printHelpMenu();
				System.exit(0);
			}
		}
		
		return params;
	}
	
	/**
	 * Prints the server settings to standard output.
	 */ 
	public static void printServerSettings(HttpServerSettings params)
	{
		System.out.println("------------------------------------------------");
		System.out.println("Server settings...");
		System.out.println("       port: " + params.getPort());
		System.out.println("  http root: " + params.getHttpRoot());
		System.out.println("    threads: " + params.getWorkers());
		System.out.println("    backlog: " + params.getBacklog());
		System.out.println("------------------------------------------------");
		System.out.println();
	}
	
	/**
	 * Parses arguments and runs the http server.
	 * @param args arguments passed in from command line
	 */ 
	public static void main(String[] args)
	{
		// parseArgs either returns a filled settings object or exits the program, so params is
		// never null here.
		HttpServerSettings params = parseArgs(args);
		AbstractHttpServer httpd = AbstractHttpServer.getInstance(params);
		HttpServerProtocol protocol = HttpProtocolFactory.getServerInstance();
		
		try
		{
			// The settings are printed before the server is started, so they appear even when
			// starting the server fails.
			printServerSettings(params);
			httpd.setVerbose(true);
			httpd.setProtocol(protocol);
			httpd.startServer();
			httpd.runServer();
		}
		catch(IOException exception)
		{
			// After this message main returns, and no retry is attempted.
			System.err.println("HttpServer: failed to start server...");
		}
	}
}
