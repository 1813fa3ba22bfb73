package datastructures;

import datatypes.IncomingRequestQueue;

/**
 * Abstract implementation of the incoming request queue
 */ 
public abstract class AbstractIncomingRequestQueue implements IncomingRequestQueue
{
	/**
	 * Builds a new incoming request queue
	 * @return a new queue object
	 */
	public static IncomingRequestQueue getInstance()
	{
		// Callers receive the list-backed queue through the interface type only.
		return new BasicIncomingRequestQueue();
	}
}
