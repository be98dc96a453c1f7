// Stand-in for the obfuscated SIP stack's single-instance header, written from MessageListener's use
// (new ac("OPCODE") set with e.a(ac)). It is a Subject header: a message holds one, setting replaces it.
package org.zoolu.b.e;

public class ac extends m {
	public ac(String value) {
		super("Subject", value);
	}
}
