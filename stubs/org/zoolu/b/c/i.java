// Stand-in for the obfuscated SIP stack's registration listener, written from RegistrationListener's use.
package org.zoolu.b.c;

public interface i {
	/** The registrar accepted the REGISTER (2xx). */
	void a(h registration);

	/** The registration failed: "code reason" (e.g. "403 Forbidden") or "Timeout". */
	void a(String result);
}
