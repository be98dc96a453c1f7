// Stand-in for the obfuscated SIP stack's method id (listener key), written from its callers in com.selsafen.
package org.zoolu.b.g;

public class c {
	final String name;

	public c(String method) {
		this.name = method.toUpperCase();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof c && ((c) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
