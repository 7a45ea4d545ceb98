/*
 * Stand-in for the PDM platform's name directory service (the platform is not available here):
 * an in-memory tree of named nodes with values, addressed by paths like
 * ::/WORKSPACE/<user>/RESULTFIELD/<classOuid>. A missing path gives null.
 */
package dyna.framework.service.nds;

import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.NDS;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class NDSImpl implements NDS {
	private Node root = new Node("::", null);

	public NDSImpl() {
	}

	/**
	 * Child node names under the path (in the order they were added), or null when the path is missing.
	 */
	public synchronized ArrayList getChildNodeList(String path) throws IIPRequestException {
		Node node = find(path, false);
		if (node == null)
			return null;
		ArrayList names = new ArrayList();
		for (int i = 0; i < node.children.size(); i++)
			names.add(((Node) node.children.get(i)).name);
		return names;
	}

	/**
	 * The value stored at the path, or null when the path is missing.
	 */
	public synchronized String getValue(String path) throws IIPRequestException {
		Node node = find(path, false);
		return node == null ? null : node.value;
	}

	/**
	 * Adds the node name under parentPath (making missing parents) with the value; an existing node
	 * only gets the new value.
	 */
	public synchronized void addNode(String parentPath, String name, String value) throws IIPRequestException {
		if (name == null || name.length() == 0 || name.indexOf('/') > -1)
			throw new IIPRequestException("Invalid node name: " + name);
		Node parent = find(parentPath, true);
		Node node = parent.child(name);
		if (node == null) {
			node = new Node(name, value);
			parent.children.add(node);
		} else
			node.value = value;
	}

	/**
	 * Removes the node and everything under it; false when the path is missing.
	 */
	public synchronized boolean removeNode(String path) throws IIPRequestException {
		ArrayList names = split(path);
		if (names.isEmpty())
			throw new IIPRequestException("The root node cannot be removed.");
		String name = (String) names.remove(names.size() - 1);
		Node parent = find(names, false);
		Node node = parent == null ? null : parent.child(name);
		if (node == null)
			return false;
		parent.children.remove(node);
		return true;
	}

	private Node find(String path, boolean create) throws IIPRequestException {
		return find(split(path), create);
	}

	private Node find(ArrayList names, boolean create) {
		Node node = root;
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			Node next = node.child(name);
			if (next == null) {
				if (!create)
					return null;
				next = new Node(name, null);
				node.children.add(next);
			}
			node = next;
		}
		return node;
	}

	private ArrayList split(String path) throws IIPRequestException {
		if (path == null || !path.startsWith("::"))
			throw new IIPRequestException("Invalid path: " + path);
		ArrayList names = new ArrayList();
		StringTokenizer st = new StringTokenizer(path.substring(2), "/");
		while (st.hasMoreTokens())
			names.add(st.nextToken());
		return names;
	}

	private static class Node {
		String name;
		String value;
		ArrayList children = new ArrayList();

		Node(String name, String value) {
			this.name = name;
			this.value = value;
		}

		Node child(String name) {
			for (int i = 0; i < children.size(); i++) {
				Node node = (Node) children.get(i);
				if (node.name.equals(name))
					return node;
			}
			return null;
		}
	}
}
