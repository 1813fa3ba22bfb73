package datastructures;

import datatypes.EmptyQueueException;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A list object implementation of the queue interface
 */
class BasicIncomingRequestQueue extends AbstractIncomingRequestQueue
{
	/**
	 * Sockets leave in the order they were added (first in, first out).
	 */
	private List<Socket> list;
	
	/**
	 * Hidden constructor, use the factory method of the abstract class
	 */
	protected BasicIncomingRequestQueue()
	{
		this.list = new ArrayList<>();
	}
	
	/**
	 * Adds a socket to the incoming request queue.
	 * @param socket socket connection to enqueue
	 */ 
	public synchronized void enqueue(Socket socket)
	{
		this.list.add(socket);
	}
	
	/**
	 * Dequeues a socket from the incoming request queue.
	 * @return the socket connection to dequeue
	 * @exception EmptyQueueException thrown if the queue is empty
	 */
	public synchronized Socket dequeue() throws EmptyQueueException
	{
		// The check and the removal run under the same lock, so two consumers cannot both pass the
		// check for one remaining socket.
		if(isEmpty()) throw new EmptyQueueException();
		// Removing index 0 shifts every remaining element, so each dequeue costs time in
		// proportion to the queue length.
		return this.list.remove(0);
	}
	
	/**
	 * Determines whether the queue is empty
	 * @return true if queue is empty, false otherwise
	 */
	public boolean isEmpty()
	{
		return this.list.isEmpty();
	}
}
