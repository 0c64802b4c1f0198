/*
 * Stand-in for the maker's com.kdt.std.adapter.Adapter_Base (not served by any registry): an
 * ordered key/value collection with the members that Keracle calls.
 */
package com.kdt.std.adapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class Adapter_Base<K, V> {

	private LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();

	/**
	 * Adds at the end; a key already there keeps its place and takes the new value.
	 */
	public void add(K key, V value) {
		map.put(key, value);
	}

	public V get(K key) {
		return map.get(key);
	}

	/**
	 * Key at the given position, in the order of adding.
	 */
	public K getKey(int index) {
		return new ArrayList<K>(map.keySet()).get(index);
	}

	/**
	 * Value at the given position as text.
	 */
	public String getString(int index) {
		return String.valueOf(new ArrayList<V>(map.values()).get(index));
	}

	public double getDouble(int index) {
		return Double.parseDouble(getString(index));
	}

	public int size() {
		return map.size();
	}

	public void clear() {
		map.clear();
	}

	public abstract V getAlgorithm();

	public abstract V getAvg();

	public abstract V getMax();

	public abstract V getMin();

	public abstract V getSum();
}
