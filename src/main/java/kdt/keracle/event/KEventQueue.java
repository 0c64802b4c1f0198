/*
 * Keeps one process-wide first-in, first-out list of selection keys. push appends to the tail, and
 * pop takes from the head and returns null when the list is empty instead of waiting, so consumers
 * have to poll.
 */
package kdt.keracle.event;

import com.kdt.util.Utilities;

import java.nio.channels.SelectionKey;
import java.util.Vector;

public class KEventQueue {
	
	private final Vector<SelectionKey> readQueue = new Vector<SelectionKey>();

	private static KEventQueue instance = new KEventQueue();

	public static KEventQueue getInstance() {
		if (instance == null) {
			synchronized (KEventQueue.class) {
				instance = new KEventQueue();
			}
		}
		return instance;
	}

	public KEventQueue() {
		Utilities.trace("Keracle KEventQueue Create...");
	}
	
	/**
	 * The empty check and the removal happen under one lock, so two callers of pop cannot both
	 * take the last key.
	 */
	public synchronized SelectionKey pop(){
		if(readQueue.isEmpty())return null;
		return readQueue.remove(0);
	}
	
	public void push(SelectionKey key){
		readQueue.add(key);		
	}
	
	public int size(){
		return readQueue.size();
	}
	
	
}
