package kdt.keracle.thread;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Vector;

import kdt.keracle.event.KEventQueue;

/**
 * The Class KClientSelectorManager.
 * Holds a pool of client selectors and hands new clients to them in turn.
 */
public class KClientSelectorManager {
	/**
	 * pool of KClientSelector threads
	 */
	private Vector<KClientSelector> pool = new Vector<KClientSelector>();
	
	/**
	 * round-robin counter for choosing the next selector
	 */
	private int index = 0;
	
	/**
	 * constructor of KClientSelector type
	 * 
	 * @param queue	target event queue(KEventQueue)
	 * 
	 * @param size	Selector pool size
	 *  
	 * @throws java.io.IOException
	 */
	public KClientSelectorManager(KEventQueue queue, int size)  throws IOException {
		for(int i = 0; i < size; i++)
			this.pool.add(new KClientSelector(queue));	
	}
	
	/**
	 * function of pool starting  
	 */
	public void startAll() {
		Iterator<KClientSelector> iter = this.pool.iterator();
		KClientSelector handler = null;
		while(iter.hasNext()){
			handler = iter.next();
			handler.start();
		}
	}
	
	/**
	 * hands a new client channel to the next selector in the pool
	 * 
	 * @param channel
	 */
	public void addNewClient(SocketChannel channel) {
		KClientSelector clientSelector = this.pool.get(Math.floorMod(index++, this.pool.size()));
		clientSelector.addNewClient(channel);
	}
}
