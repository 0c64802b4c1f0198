package kdt.keracle.thread;

import com.kdt.util.Utilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * The Class KAcceptSelector.
 * <p>
 * Accepts the clients on the server port and hands each new channel to the client selectors.
 */
public class KAcceptSelector extends Thread {
	/**
	 * the port the clients connect to
	 */
	public static final int PORT = 9090;

	private KClientSelectorManager clientSelectManager = null;

	private Selector selector = null;

	/**
	 * binds the server port, so a port in use fails here, before the server runs
	 *
	 * @param clientSelectManager	selectors that take the accepted clients
	 * @throws IOException
	 */
	public KAcceptSelector(KClientSelectorManager clientSelectManager) throws IOException {
		this.clientSelectManager = clientSelectManager;
		this.selector = Selector.open();

		ServerSocketChannel server = ServerSocketChannel.open();
		server.socket().bind(new InetSocketAddress(PORT));
		server.configureBlocking(false);
		server.register(this.selector, SelectionKey.OP_ACCEPT);

		Utilities.trace("Keracle AcceptSelector Create... port(%d)", PORT);
	}

	public void run() {
		Utilities.trace("Keracle AcceptSelector Running...");

		while (true) {
			try {
				this.selector.select();

				Iterator<SelectionKey> iter = this.selector.selectedKeys().iterator();
				while (iter.hasNext()) {
					SelectionKey key = iter.next();
					iter.remove();

					if (key.isAcceptable()) {
						SocketChannel channel = ((ServerSocketChannel) key.channel()).accept();
						if (channel == null)
							continue;
						Utilities.trace("Accept Client : %s", channel.socket().getRemoteSocketAddress());
						this.clientSelectManager.addNewClient(channel);
					}
				}
			} catch (IOException ex) {
				Utilities.trace("AcceptSelector Exception : %s", ex.getMessage());
			}
		}
	}
}
