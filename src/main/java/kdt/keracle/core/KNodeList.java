/*
 * Package-private list of KNode, returned by KTree.selectNode.
 */
package kdt.keracle.core;

import java.util.ArrayList;

@SuppressWarnings("serial")
class KNodeList extends ArrayList<KNode> {
}
