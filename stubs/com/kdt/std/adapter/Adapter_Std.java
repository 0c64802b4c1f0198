/*
 * Stand-in for the maker's com.kdt.std.adapter.Adapter_Std (not served by any registry): the plain
 * collection, with no aggregates of its own.
 */
package com.kdt.std.adapter;

public class Adapter_Std<K, V> extends Adapter_Base<K, V> {
	public V getAlgorithm() { return null; }
	public V getAvg() { return null; }
	public V getMax() { return null; }
	public V getMin() { return null; }
	public V getSum() { return null; }
}
