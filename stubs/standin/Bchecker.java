/*
 * Stand-in for the Bchecker measuring device (not here): frames of '[', four ASCII digits (the
 * payload's length plus 4), the payload and ']'. A request's payload is CODE*part*...; to a code of
 * its data file (one a line: CODE value value ...) it replies CODE*value*..., to any other code
 * with ERR*<code>.
 *
 * java -cp 'classes:lib/*' standin.Bchecker [address [port [file]]]   (127.0.0.1 5407 ../stubs/standin/bchecker.codes)
 */
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

public class Bchecker {
	/** code -> its reply */
	private final HashMap<String, String> replies = new HashMap<String, String>();

	Bchecker(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file))) {
			String[] f = line.trim().split("\\s+");
			if (!f[0].isEmpty() && !f[0].startsWith("#"))
				replies.put(f[0], String.join("*", f));
		}
	}

	public static ServerSocket start(String address, int port, String file) throws IOException {
		return Devices.listen(address, port, new Bchecker(file)::serve);
	}

	public static void main(String[] args) throws Exception {
		ServerSocket server = start(Devices.arg(args, 0, "127.0.0.1"), Integer.parseInt(Devices.arg(args, 1, "5407")),
				Devices.arg(args, 2, "../stubs/standin/bchecker.codes"));
		System.out.println("Bchecker stand-in on " + server.getLocalSocketAddress());
		Thread.currentThread().join();
	}

	private void serve(Socket client) {
		try (Socket s = client) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] head = new byte[5];
				in.readFully(head);
				if (head[0] != '[')
					return;
				byte[] payload = new byte[Integer.parseInt(new String(head, 1, 4)) - 4];
				in.readFully(payload);
				if (in.readByte() != ']')
					return;
				String code = new String(payload).split("\\*")[0];
				String reply = replies.getOrDefault(code, "ERR*" + code);
				out.write(String.format("[%04d%s]", reply.getBytes().length + 4, reply).getBytes());
			}
		} catch (EOFException e) {
		} catch (Exception e) {
			System.out.println("Bchecker stand-in : " + e);
		}
	}
}
