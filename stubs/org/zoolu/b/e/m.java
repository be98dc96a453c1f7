// Stand-in for the obfuscated SIP stack's generic header (name: value), written from its callers in
// com.selsafen.sip.
package org.zoolu.b.e;

public class m {
	final String name;
	String value;

	public m(String name, String value) {
		this.name = name;
		this.value = value == null ? "" : value;
	}

	public String getName() {
		return name;
	}

	/** The header's value. */
	public String e() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	/** Start of the parameter part: after the closing '>' of a name address, else the start. */
	private int paramStart() {
		return value.indexOf('<') >= 0 ? Math.max(value.indexOf('>'), 0) : 0;
	}

	/** A ";name=value" parameter after the address or Via sent-by: its value, "" for a flag, null if absent. */
	public String getParam(String param) {
		String[] parts = value.substring(paramStart()).split(";");
		for (int i = 1; i < parts.length; i++) {
			String s = parts[i].trim();
			int eq = s.indexOf('=');
			if ((eq < 0 ? s : s.substring(0, eq).trim()).equalsIgnoreCase(param)) {
				return eq < 0 ? "" : s.substring(eq + 1).trim();
			}
		}
		return null;
	}

	/** Sets or adds a parameter (a null value makes it a flag). */
	public void setParam(String param, String v) {
		int start = paramStart();
		String[] parts = value.substring(start).split(";", -1);
		StringBuilder sb = new StringBuilder(value.substring(0, start)).append(parts[0]);
		String repl = v == null ? param : param + "=" + v;
		boolean found = false;
		for (int i = 1; i < parts.length; i++) {
			String s = parts[i].trim();
			int eq = s.indexOf('=');
			if (!found && (eq < 0 ? s : s.substring(0, eq).trim()).equalsIgnoreCase(param)) {
				s = repl;
				found = true;
			}
			sb.append(';').append(s);
		}
		value = found ? sb.toString() : sb.append(';').append(repl).toString();
	}

	@Override
	public String toString() {
		return name + ": " + value;
	}
}
