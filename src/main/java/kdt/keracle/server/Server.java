package kdt.keracle.server;

import com.kdt.util.Utilities;

import java.io.IOException;

import kdt.keracle.core.loader.KLoader;
import kdt.keracle.event.KEventQueue;
import kdt.keracle.thread.KAcceptSelector;
import kdt.keracle.thread.KClientProcessManager;
import kdt.keracle.thread.KClientSelectorManager;

public class Server {
	
	private KEventQueue eventQueue = null;
	private KAcceptSelector acceptSelectThread = null;
	private KClientSelectorManager clientSelectManager = null;
	private KClientProcessManager clientProcessManager = null;
	
	public Server() throws IOException {
		Utilities.trace("Keracle Server Start!");
		init();
	}
	
	/**
	 * The tag tree is loaded from the database (../xml/loader.xml) before any client is taken.
	 * Both managers share the one event queue. They start before the accept thread, so the
	 * selector manager it is given is already running.
	 */
	void init() throws IOException{
		Utilities.trace("Keracle Server Init");
		new KLoader().executeLoad();
		eventQueue = KEventQueue.getInstance();
		clientProcessManager = new KClientProcessManager( eventQueue, 10 );
		clientSelectManager = new KClientSelectorManager( eventQueue, 10 );
		acceptSelectThread = new KAcceptSelector( clientSelectManager );
		
		clientProcessManager.startAll();
		clientSelectManager.startAll();
		acceptSelectThread.start();
	}

	/**
	 * Construction alone starts the threads; main keeps no reference.
	 */
	public static void main(String[] args) throws IOException {
		new Server();
	}	
}
