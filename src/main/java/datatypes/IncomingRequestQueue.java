package datatypes;

import java.net.Socket;

/**
 * A simple interface for queue objects
 */
public interface IncomingRequestQueue
{
	/**
	 * Adds a socket to the incoming request queue.
	 * @param socket socket connection to enqueue
	 */
	public abstract void enqueue(Socket socket);
	
	/**
	 * Dequeues a socket from the incoming request queue.
	 * @return the socket connection to dequeue
	 * @exception EmptyQueueException thrown if the queue is empty
	 */ 
	public abstract Socket dequeue() throws EmptyQueueException;
	
	/**
	 * Determines whether the queue is empty
	 * @return true if queue is empty, false otherwise
	 */
	public abstract boolean isEmpty();
}
