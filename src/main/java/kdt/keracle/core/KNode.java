/*
 * A tree node with a key, a value, a parent link and a child table created on first add. Adding a
 * child under a key that already exists replaces the earlier child.
 */
package kdt.keracle.core;

import java.util.Hashtable;
import java.util.Iterator;

public class KNode {
	
	public String key = "";
	public String value = "";

	// 부모
	public KNode parent = null;
	
	// 자식
	public Hashtable<String, KNode> nodes = null;
	
	public KNode addChild(String key) {
		return addChild(key,"");
	}
	public KNode addChild(String key, String value) {
		KNode tmp 	= new KNode();
		tmp.key		= key;
		tmp.value	= value;
		return addChild(key, tmp);
	}
	public KNode addChild(String key, KNode node) {
		if(nodes == null) nodes = new Hashtable<String, KNode>();
		node.parent = this;
		nodes.put(key, node);
		return node;
	}
	/**
	 * Counts parent links up to the root, so the root is level 0.
	 */
	public int getLevel() {
		int l= 0;
		KNode Node = parent;
		while(true) {
			if(Node == null) return l;
			l++;
			Node = Node.parent;
		}
	}
	public int getChildCount() {
		if(nodes == null) return 0;
		return nodes.size();
	}
	
	/**
	 * Index order follows Hashtable iteration, not insertion order. An index at or past the child
	 * count throws NoSuchElementException.
	 */
	public KNode getChild(int index) {
		if(nodes == null) return null;
		int idx = 0;
		Iterator<KNode> it = nodes.values().iterator();
		while(it.hasNext()) {
			if(index == idx) break;
			idx++;
			it.next();
		};
		return it.next();
	}
	public KNode getChild(String key) {
		if(nodes == null) return null;
		return nodes.get(key);
	}
	/**
	 * Builds a dotted path and leaves out a root with an empty key. For example, root "" → "a" →
	 * "b" gives "a.b".
	 */
	public String getFullName() {
		if(parent == null) return key;
		if(parent.key.equals("")) return key;
		return parent.getFullName() + "." + key;
	}
}
