/*
 * Builds a pool of KClientProcess worker threads that all share one event queue, then starts them;
 * calling startAll twice throws IllegalThreadStateException, since a Thread can start only once.
 */
package kdt.keracle.thread;

import java.util.Iterator;
import java.util.Vector;

import kdt.keracle.event.KEventQueue;

public class KClientProcessManager {
	private Vector<KClientProcess> pool = new Vector<KClientProcess>();

	/**
	 * @param queue	target event queue
	 * @param size	thread size
	 */
	public KClientProcessManager(KEventQueue queue, int size) {
		// A size of zero or less leaves the pool empty, so no worker ever drains the queue.
		for(int i = 0; i < size; i++)
			this.pool.add(new KClientProcess(queue));	
	}
	
	/**
	 * thread of running
	 */
	public void startAll() {
		Iterator<KClientProcess> iter = this.pool.iterator();
		KClientProcess handler = null;
		while(iter.hasNext()){
			handler = iter.next();
			handler.start();
		}
	}
}
