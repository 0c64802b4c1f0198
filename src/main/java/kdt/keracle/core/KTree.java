package kdt.keracle.core;

import java.io.IOException;

import kdt.keracle.core.loader.KLoader;

public class KTree {
	/**
	 * One shared tree, created when the class loads.
	 */
	private static KTree instance = new KTree();
	
	public static KTree getInstance() {
		return instance;
	}
	
	// 루트 노드
	public KNode rootNode = new KNode();
	
	/**
	 <br>파라미터에 들어오는 key는 점(.) 을 구분자로 한다.</br>
	 <br>split 구문을 사용하므로 정규식 표현은 두개의 \\로 처리한다.</br> 

	 @param key 키
	 @param value 값
	 
	 */
	public void setTag(String key, String value) {
		
		// Missing nodes along the path are created and the last one's value is overwritten; "a.b"
		// makes "a" under the root, then "b" under it.
		String[] str = key.split("\\.");
		if(str.length <= 0) 
			return;
		
		
		KNode node = rootNode;
		for(int i=0; i<str.length;i++) {
			KNode childnode = node.getChild(str[i]);
			if(childnode == null) 
				childnode = node.addChild(str[i]);
			node = childnode;
		}
		node.value = value;
	}
	
	public String getTag(String key) {
		KNode node = findNode(key);
		// Unlike findNode, a missing key throws NullPointerException here.
		if(node == null) throw new NullPointerException("not find tag ");
		return node.value;
	}
	
	/**
	 파라미터에 들어오는 key는 점(.) 을 구분자로 한다.
	 @param key 키
	 */
	public KNode findNode(String key) {
		
		String[] str = key.split("\\.");
		if(str.length <= 0) 
			return null;
		
		KNode node = rootNode;
		for(int i=0; i < str.length; i++) {
			node = node.getChild(str[i]);
			// If any part of the path is missing, null is returned.
			if(node == null) break;
		}
		return node;
	}
	
	/**
	 * 키 체계에 "*" 을 사용하면 해당 단계의 모든 키를 찾는다. <br></br>
	 * 예를 들어 a.b.* 는 b 노드의 모든 자식 노드를 찾는다.
	 */
	public KNodeList selectNode(String path) {
		KNodeList list = new KNodeList();
		selectNode(rootNode, path.split("\\."),0, list);
		return list;
	}
	
	/**
	 * Level counts the key parts already matched. A node is collected once all parts match, and a
	 * missing child ends that branch without adding anything.
	 */
	public void selectNode(KNode node, String[] str, int level, KNodeList list) {
		if(node	== null) return;
		if(level >= str.length) {
			list.add(node);
			return;
		}
		String key = str[level];
		level++;
		if(key.equals("*")) {
			for(int i=0;i<node.getChildCount(); i++)
				selectNode(node.getChild(i), str, level, list);
		} else {
			selectNode(node.getChild(key), str, level, list);
		}
	}
	
	public static void main(String[] args) throws IOException {
		new KLoader().executeLoad();
		KTree db = KTree.getInstance();
		System.out.println(System.currentTimeMillis()+" : SelectNodes Start");
		KNodeList nodelist = db.selectNode("ksc32100.11210114021.11220101171.*");
		System.out.println(System.currentTimeMillis()+" : SelectNodes : " + nodelist.size());
		for(int i=0; i<nodelist.size(); i++)
			System.out.println(nodelist.get(i).getFullName()+"="+nodelist.get(i).value);
	}
	
}
