/*
 * Stand-in for the data-logging black box (a device, not here): it speaks the unified message
 * format (STX, LENGTH as a little-endian int counting the 9 header bytes and the data, CMD_KIND,
 * TRNS_NO, RES_CODE, DATA, ETX) and serves the tags of a data file, one a line:
 * name type size value (type 0 and 1 int, 2 float, 3 text, 4 double, others long).
 *
 * java -cp 'classes:lib/*' standin.BlackBox [address [port [file]]]   (127.0.0.1 5407 ../stubs/standin/blackbox.tags)
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class BlackBox {
	static final byte STX = 0x02, ETX = 0x03;
	static final byte CMDK_TAG_INFO = 0x03, CMDK_TAG_MREAD = 0x04, CMDK_TAG_WWR = 0x06;
	/** the polling frame after its STX: CMDK_TAG_WWR three times and ETX */
	static final byte[] POLLING = { CMDK_TAG_WWR, CMDK_TAG_WWR, CMDK_TAG_WWR, ETX };

	/** name -> { type, size, value } */
	private final LinkedHashMap<String, String[]> tags = new LinkedHashMap<String, String[]>();

	BlackBox(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file))) {
			String[] f = line.trim().split("\\s+", 4);
			if (f.length == 4 && !f[0].startsWith("#"))
				tags.put(f[0], Arrays.copyOfRange(f, 1, 4));
		}
	}

	public static ServerSocket start(String address, int port, String file) throws IOException {
		return Devices.listen(address, port, new BlackBox(file)::serve);
	}

	public static void main(String[] args) throws Exception {
		ServerSocket server = start(Devices.arg(args, 0, "127.0.0.1"), Integer.parseInt(Devices.arg(args, 1, "5407")),
				Devices.arg(args, 2, "../stubs/standin/blackbox.tags"));
		System.out.println("BlackBox stand-in on " + server.getLocalSocketAddress());
		Thread.currentThread().join();
	}

	private void serve(Socket client) {
		List<String> lastRead = new ArrayList<String>();
		try (Socket s = client) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] head = new byte[5];
				in.readFully(head);
				if (head[0] != STX)
					return;
				if (Arrays.equals(Arrays.copyOfRange(head, 1, 5), POLLING)) {
					out.write(frame(CMDK_TAG_WWR, (short) 0, (short) 0, values(lastRead)));
					continue;
				}
				ByteBuffer rest = ByteBuffer.allocate(ByteBuffer.wrap(head, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() - 4 + 1);
				in.readFully(rest.array());
				rest.order(ByteOrder.LITTLE_ENDIAN);
				byte cmd = rest.get();
				short trns = rest.getShort();
				rest.getShort();
				String data = new String(rest.array(), 5, rest.capacity() - 6);

				if (cmd == CMDK_TAG_INFO) {
					out.write(frame(cmd, trns, (short) 0, tagInfo()));
				} else if (cmd == CMDK_TAG_MREAD) {
					List<String> names = new ArrayList<String>();
					for (String name : data.split("\\|"))
						if (!name.isEmpty())
							names.add(name);
					if (!tags.keySet().containsAll(names)) {
						out.write(frame(cmd, trns, (short) 1, new byte[0]));
						continue;
					}
					lastRead = names;
					out.write(frame(cmd, trns, (short) 0, values(names)));
				} else {
					out.write(frame(cmd, trns, (short) 1, new byte[0]));
				}
			}
		} catch (EOFException e) {
		} catch (Exception e) {
			System.out.println("BlackBox stand-in : " + e);
		}
	}

	static byte[] frame(byte cmd, short trns, short res, byte[] data) {
		ByteBuffer b = ByteBuffer.allocate(1 + 9 + data.length + 1).order(ByteOrder.LITTLE_ENDIAN);
		b.put(STX).putInt(9 + data.length).put(cmd).putShort(trns).putShort(res).put(data).put(ETX);
		return b.array();
	}

	/**
	 * The tag count, then for each tag its name in 32 bytes, type, size and time (seconds).
	 */
	private byte[] tagInfo() {
		ByteBuffer b = ByteBuffer.allocate(4 + tags.size() * 39).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(tags.size());
		int time = (int) (System.currentTimeMillis() / 1000);
		for (String name : tags.keySet()) {
			String[] t = tags.get(name);
			b.put(Arrays.copyOf(name.getBytes(), 32));
			b.put((byte) Integer.parseInt(t[0]));
			b.putShort(Short.parseShort(t[1]));
			b.putInt(time);
		}
		return b.array();
	}

	/**
	 * The values of the tags in the order asked, each in its size and type.
	 */
	private byte[] values(List<String> names) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String name : names) {
			String[] t = tags.get(name);
			ByteBuffer b = ByteBuffer.allocate(Integer.parseInt(t[1])).order(ByteOrder.LITTLE_ENDIAN);
			switch (Integer.parseInt(t[0])) {
			case 0: case 1: b.putInt(Integer.parseInt(t[2])); break;
			case 2: b.putFloat(Float.parseFloat(t[2])); break;
			case 3: b.put(Arrays.copyOf(t[2].getBytes(), b.capacity())); break;
			case 4: b.putDouble(Double.parseDouble(t[2])); break;
			default: b.putLong(Long.parseLong(t[2]));
			}
			out.writeBytes(b.array());
		}
		return out.toByteArray();
	}
}
