package it.cybevio.cartoonstv.misc;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders the rows of a list by their name ("id"), ignoring case.
 */
public class OrderArrayList implements Comparator<HashMap<String, String>> {

	public int compare(HashMap<String, String> a, HashMap<String, String> b) {
		return a.get("id").compareToIgnoreCase(b.get("id"));
	}
}
