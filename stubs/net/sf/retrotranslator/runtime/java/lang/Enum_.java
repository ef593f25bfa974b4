// Stand-in for the Retrotranslator runtime's Enum_: a named, ordered constant, found by name through valueOf.
package net.sf.retrotranslator.runtime.java.lang;

import java.util.HashMap;
import java.util.Map;

public abstract class Enum_<E extends Enum_<E>> implements Comparable<E>, java.io.Serializable {
	private static final Map<Class, Map<String, Enum_>> constants = new HashMap<Class, Map<String, Enum_>>();
	private final String name;
	private final int ordinal;

	protected Enum_(String name, int ordinal) {
		this.name = name;
		this.ordinal = ordinal;
		synchronized (constants) {
			Map<String, Enum_> byName = constants.get(getClass());
			if (byName == null)
				constants.put(getClass(), byName = new HashMap<String, Enum_>());
			byName.put(name, this);
		}
	}

	public final String name() {
		return name;
	}

	public final int ordinal() {
		return ordinal;
	}

	public final int compareTo(E other) {
		return ordinal - other.ordinal();
	}

	public String toString() {
		return name;
	}

	public static <T extends Enum_<T>> T valueOf(Class<T> type, String name) {
		try {
			Class.forName(type.getName(), true, type.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(name);
		}
		Enum_ constant = null;
		synchronized (constants) {
			Map<String, Enum_> byName = constants.get(type);
			if (byName != null)
				constant = byName.get(name);
		}
		if (constant == null)
			throw new IllegalArgumentException(name);
		return type.cast(constant);
	}
}
