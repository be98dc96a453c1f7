// Stand-in for the obfuscated SIP stack's incoming-call watcher, written from SipEngine's and CallSession's
// use: it is the provider's INVITE listener and turns each new INVITE into a ringing call.
package org.zoolu.b.c;

public class d {
	/** The provider it listens on. */
	public org.zoolu.b.g.f b;
	private final e listener;

	public d(org.zoolu.b.g.f provider, e listener) {
		this.b = provider;
		this.listener = listener;
		provider.a(new org.zoolu.b.g.c("INVITE"), (p, msg) -> onInvite(p, msg));
	}

	private void onInvite(org.zoolu.b.g.f provider, org.zoolu.b.f.e invite) {
		if (invite.r() == null || invite.q() == null || invite.r().getTag() != null) {
			provider.sendMessage(org.zoolu.b.f.f.a(invite, 481, "Call/Transaction Does Not Exist", null));
			return;
		}
		f call = new f(provider, invite.r().a(), null, null, null, listener instanceof c ? (c) listener : null);
		call.incoming(invite);
		listener.a(call, invite.q().a());
	}
}
