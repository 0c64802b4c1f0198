/*
 * Shared by the stand-ins in this folder (see README): a TCP listener that serves each client in a
 * thread of its own, and the command-line arguments.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

final class Devices {

	/**
	 * Listens on the address and port (0: any free port) until the socket is closed.
	 */
	static ServerSocket listen(String address, int port, Consumer<Socket> serve) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(address));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket client = server.accept();
					new Thread(() -> serve.accept(client)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	static String arg(String[] args, int index, String otherwise) {
		return args.length > index ? args[index] : otherwise;
	}
}
