/*
 * Runs GemsWebCommunication over HTTP against a GemsBroker server on a free loopback port,
 * building the request URL from the port the server actually bound. A tag head, with an optional
 * tag list, selects the tags. The result holds one record per key, plus sum, average, max and min
 * over a named field.
 */
package kdt.keracle.communication.jwebc.gems;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GemsBroker;

/**
 * GemsWebCommunication against the web broker stand-in and its ../stubs/standin/gems.tags.
 */
class GemsWebTest {
	static HttpServer broker;
	static String url;

	@BeforeAll
	static void startBroker() throws Exception {
		broker = GemsBroker.start("127.0.0.1", 0, "../stubs/standin/gems.tags");
		url = "http://127.0.0.1:" + broker.getAddress().getPort() + "/EKEN/kbroker.jsp";
	}

	@AfterAll
	static void stopBroker() {
		broker.stop(0);
	}

	@Test
	void tagListGivesOneRecordPerKeyAndItsAggregates() throws Exception {
		GemsWebCommunication com = new GemsWebCommunication(url);
		com.setTagHead("TBLMEAS_EKEN_INVT_TOT.1121011303.");
		com.setTagList("INVT_RATE");
		GemsWebResult result = com.execute();
		// Each of the three records starts with a KEY field, followed by the requested INVT_RATE,
		// so getKey(0) is KEY and getKey(1) is INVT_RATE.
		assertEquals(3, result.size());
		assertEquals("KEY", result.get(0).getKey(0));
		assertEquals("INVT_RATE", result.get(0).getKey(1));
		assertEquals("11220101002", result.get(1).get("KEY"));
		// The aggregates run over INVT_RATE in all three records. The sum is 274 with max 94.5 and
		// min 88.0, so the third value is 274 - 94.5 - 88 = 91.5, and the average is 274 / 3.
		assertEquals(274.0, result.getSum("INVT_RATE"));
		assertEquals(274.0 / 3, result.getAvg("INVT_RATE"));
		assertEquals(94.5, result.getMax("INVT_RATE"));
		assertEquals(88.0, result.getMin("INVT_RATE"));
	}

	@Test
	void emptyReplyHasNoRecords() throws Exception {
		// A context added to the running broker answers 200 with no body, since -1 means no
		// content. Sending execute to that URL must give an empty result, not an exception.
		broker.createContext("/empty", exchange -> { exchange.sendResponseHeaders(200, -1); exchange.close(); });
		GemsWebCommunication com = new GemsWebCommunication(url);
		assertEquals(0, com.execute("http://127.0.0.1:" + broker.getAddress().getPort() + "/empty").size());
	}

	@Test
	void noTagListReadsEveryTagUnderTheHead() throws Exception {
		GemsWebCommunication com = new GemsWebCommunication(url);
		// With no setTagList, every tag under the head is returned. The second record has three
		// fields, and the third is HUMI with the text 39.
		com.setTagHead("TBLMEAS_KEN.demouser.11210114021.");
		GemsWebResult result = com.execute();
		assertEquals(2, result.size());
		GemsWebRecord record = result.get(1);
		assertEquals(3, record.size());
		assertEquals("HUMI", record.getKey(2));
		assertEquals("39", record.getString(2));
	}
}
