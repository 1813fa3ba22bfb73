package client;

/**
 * An implementation of the abstract echo client class.
 */ 
class BasicEchoClient extends AbstractEchoClient
{
	/**
	 * Constructs a new echo client.
	 */ 
	protected BasicEchoClient()
	{
		// Package-private class; instances come only from AbstractEchoClient.getInstance().
		super();
	}
}
