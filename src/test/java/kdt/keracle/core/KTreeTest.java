/*
 * Checks how the shared KTree singleton builds and looks up dotted paths, all under the TREE
 * prefix.
 */
package kdt.keracle.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The tag tree's paths: setTag makes the missing nodes, getTag refuses a missing one.
 */
class KTreeTest {

	@Test
	void setTagKeepsTheChildrenOfAnExistingNode() {
		KTree db = KTree.getInstance();
		db.setTag("TREE.a.b", "1");
		// Setting TREE.a after TREE.a.b already exists must keep the child. TREE itself was only
		// created along the way, so it holds an empty string.
		db.setTag("TREE.a", "2");
		assertEquals("1", db.getTag("TREE.a.b"));
		assertEquals("2", db.getTag("TREE.a"));
		assertEquals("", db.getTag("TREE"));
		// getLevel of TREE.a.b is 3, which puts TREE at level 1.
		assertEquals(2, db.findNode("TREE.a.b").getLevel() - 1);
	}

	@Test
	void getTagOfAMissingPathThrows() {
		KTree db = KTree.getInstance();
		db.setTag("TREE.x.y", "1");
		assertNull(db.findNode("TREE.x.z"));
		// findNode returns null for a missing path, but getTag throws NullPointerException with
		// the message "not find tag ".
		NullPointerException e = assertThrows(NullPointerException.class, () -> db.getTag("TREE.x.y.z"));
		assertEquals("not find tag ", e.getMessage());
	}
}
