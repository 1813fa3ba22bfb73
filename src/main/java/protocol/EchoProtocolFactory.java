package protocol;

/**
 * Factory for building protocol implementations
 */ 
public class EchoProtocolFactory
{
	/**
	 * Private constructor, hide from sight
	 */ 
	private EchoProtocolFactory()
	{
	}
	
	/**
	 * Instantiates a client implementation of the echo server protocol
	 * @return an echo protocol connection instance
	 */ 
	public static EchoClientProtocol getClientInstance()
	{
		// Both factory methods return the same single BasicEchoProtocol instance.
		return BasicEchoProtocol.getInstance();
	}
	
	/**
	 * Instantiates a server implementation of the echo server protocol
	 * @return an echo protocol connection instance
	 */ 
	public static EchoServerProtocol getServerInstance()
	{
		return BasicEchoProtocol.getInstance();
	}
}
