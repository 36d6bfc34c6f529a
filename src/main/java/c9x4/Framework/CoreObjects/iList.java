/*
 * Generic ArrayList subclass that adds a shallow duplicate, add-if-absent, empty and length
 * checks, and a comma-separated toString.
 */
package c9x4.Framework.CoreObjects;

import java.util.ArrayList;
import java.util.Collection;

// similar to ArrayList, but get returns null instead of throwing

public class iList<type> extends ArrayList<type> {

	public iList() {
	}

	public iList(int capacity) {
		super(capacity);
	}

	public iList(Collection<? extends type> c) {
		addAll(c);
	}

	public iList<type> duplicate() {
		iList<type> it = new iList<type>();
		for (type i : this) {
			it.add(i);
		}
		return it;
	}

	public void addUnique(type a) {
		// contains compares with equals and scans the whole list, so each call is linear.
		if (!contains(a)) {
			add(a);
		}
	}

	public boolean empty() {
		return length() < 1;
	}

	public type get(int position) {
		type value = null;
		try {
			// Any exception, not only a bad index, yields null. A stored null and a bad position
			// therefore look the same.
			value = super.get(position);
		} catch (Exception e) {
		}
		return value;
	}

	public int last() {
		// Returns 0 for both an empty and a one-element list.
		return Math.max(length() - 1, 0);
	}

	public int length() {
		return this.size();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(get(i).toString());
		}
		return sb.toString();
	}

}
