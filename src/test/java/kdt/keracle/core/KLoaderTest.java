/*
 * Checks that KLoader fills the shared KTree singleton from loader.xml, and that selectNode
 * matches each '*' against one level of the dotted path.
 */
package kdt.keracle.core;

import static org.junit.jupiter.api.Assertions.*;

import kdt.keracle.core.loader.KLoader;

import org.junit.jupiter.api.Test;

/**
 * KLoader fills the shared tree from ../xml/loader.xml; KTree selects nodes under a pattern.
 */
class KLoaderTest {

	@Test
	void loadStoresEachColumnUnderTheRowsKey() {
		// Both tests call executeLoad themselves, so neither depends on which one runs first.
		new KLoader().executeLoad();
		KTree db = KTree.getInstance();
		assertEquals("20.5", db.getTag("TBLSTD_GIO.demouser.11210211015.11220203121.2.CURR"));
		assertEquals("23.5", db.getTag("ksc32100.11210114021.11220101171.TEMP"));
	}

	@Test
	void selectNodeListsTheNodesUnderAPattern() {
		new KLoader().executeLoad();
		// The trailing '*' matches each child of that node, four in all. One of them is HUMI, and
		// its getFullName is the whole dotted path.
		KNodeList list = KTree.getInstance().selectNode("ksc32100.11210114021.11220101171.*");
		assertEquals(4, list.size());
		for (KNode node : list) {
			if (node.key.equals("HUMI"))
				assertEquals("ksc32100.11210114021.11220101171.HUMI", node.getFullName());
		}
		// Three '*' levels in the middle match six CURR nodes. A pattern under a node that does
		// not exist gives an empty list, not null.
		assertEquals(6, KTree.getInstance().selectNode("TBLSTD_GIO.demouser.*.*.*.CURR").size());
		assertTrue(KTree.getInstance().selectNode("ksc32100.nosuch.*").isEmpty());
	}
}
