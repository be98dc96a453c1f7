// Stand-in for the obfuscated SIP stack's call type passed to call listeners (org.zoolu.b.c.f extends it),
// written from CallSession's use.
package org.zoolu.b.c;

public abstract class a {
}
