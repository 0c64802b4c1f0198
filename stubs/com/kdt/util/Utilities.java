/*
 * Stand-in for the maker's com.kdt.util.Utilities (not served by any registry): only the members
 * that Keracle calls, written from its callers.
 */
package com.kdt.util;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Utilities {

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	/**
	 * Prints one line: the time, the thread and the formatted message.
	 */
	public static void trace(String format, Object... args) {
		System.out.println(now() + " [" + Thread.currentThread().getName() + "] " + String.format(format, args));
	}

	/**
	 * Prints the label and the bytes between position and limit in hex; the buffer is not moved.
	 */
	public static void trace(ByteBuffer buffer, String label) {
		StringBuilder sb = new StringBuilder();
		for (int i = buffer.position(); i < buffer.limit(); i++) {
			sb.append(String.format("%02X ", buffer.get(i)));
		}
		trace("%s (%d bytes) %s", label, buffer.remaining(), sb.toString().trim());
	}

	/**
	 * Removes every white-space character.
	 */
	public static String deleteAllSpace(String str) {
		return str.replaceAll("\\s", "");
	}

	/**
	 * Body of an HTTP GET, read as UTF-8.
	 */
	public static String getURL(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static Double getSum(ArrayList<Double> list) {
		double sum = 0;
		for (Double d : list)
			sum += d;
		return sum;
	}

	/**
	 * NaN for an empty list.
	 */
	public static Double getAvg(ArrayList<Double> list) {
		return getSum(list) / list.size();
	}

	/**
	 * null for an empty list, as for getMin.
	 */
	public static Double getMax(ArrayList<Double> list) {
		Double max = null;
		for (Double d : list)
			if (max == null || d > max)
				max = d;
		return max;
	}

	public static Double getMin(ArrayList<Double> list) {
		Double min = null;
		for (Double d : list)
			if (min == null || d < min)
				min = d;
		return min;
	}
}
