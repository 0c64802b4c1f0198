package kdt.keracle.thread;

import com.kdt.util.Utilities;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Vector;

import kdt.keracle.event.KEventQueue;

/**
 * The Class KClientSelector.
 * <p>
 * Selector thread for a share of the clients. A readable key loses OP_READ and goes on the event
 * queue; the worker that reads it puts OP_READ back (KClientProcess.finish).
 */
public class KClientSelector extends Thread {
	/**
	 * the event queue
	 */
	private KEventQueue queue = null;

	private Selector selector = null;

	/**
	 * channels accepted but not yet registered with the selector
	 */
	private Vector<SocketChannel> newClients = new Vector<SocketChannel>();

	public KClientSelector(KEventQueue queue) throws IOException {
		this.queue = queue;
		this.selector = Selector.open();

		Utilities.trace("Keracle ClientSelector-%d Create...", getId());
	}

	/**
	 * queues the channel and wakes the selector, which registers it for reads
	 *
	 * @param channel
	 */
	public void addNewClient(SocketChannel channel) {
		this.newClients.add(channel);
		this.selector.wakeup();
	}

	private void registerNewClients() {
		while (!this.newClients.isEmpty()) {
			SocketChannel channel = this.newClients.remove(0);
			try {
				channel.configureBlocking(false);
				channel.register(this.selector, SelectionKey.OP_READ);
			} catch (IOException ex) {
				Utilities.trace("ClientSelector-%d register Exception : %s", getId(), ex.getMessage());
			}
		}
	}

	public void run() {
		Utilities.trace("Keracle ClientSelector-%d Running...", getId());

		while (true) {
			try {
				this.selector.select();
				registerNewClients();

				Iterator<SelectionKey> iter = this.selector.selectedKeys().iterator();
				while (iter.hasNext()) {
					SelectionKey key = iter.next();
					iter.remove();

					if (key.isValid() && key.isReadable()) {
						key.interestOps(key.interestOps() & ~SelectionKey.OP_READ);
						this.queue.push(key);
					}
				}
			} catch (Exception ex) {
				Utilities.trace("ClientSelector-%d Exception : %s", getId(), ex.getMessage());
			}
		}
	}
}
