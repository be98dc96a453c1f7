// Stand-in for the obfuscated SIP stack's client transaction (RFC 3261 17.1 over UDP), written from its
// callers in com.selsafen.sip. A non-INVITE request is retransmitted (500 ms doubling to 4 s) until a final
// response or the timeout; an INVITE (used by the call) is retransmitted until any response, times out only
// before one, and ACKs a final failure itself.
package org.zoolu.b.h;

import java.util.concurrent.ScheduledFuture;

import org.zoolu.b.f.e;
import org.zoolu.b.g.f;

public class h {
	/** Transaction timeout in ms (RFC 3261's 64*T1); a test may shorten it before starting transactions. */
	public static long timeout = 32000;
	private static final int NEW = 0, TRYING = 1, PROCEEDING = 2, COMPLETED = 3, ENDED = 4;

	private final f provider;
	private final e request;
	private final i listener;
	private final boolean invite;
	private final String key;
	private int state = NEW;
	private long interval = 500;
	private ScheduledFuture<?> retransmit, timer;
	private e ack;

	/** listener may be null: the transaction then runs without callbacks. */
	public h(f provider, e request, i listener) {
		this.provider = provider;
		this.request = request;
		this.listener = listener;
		if (request.e("Via") == null) {
			provider.addVia(request);
		}
		invite = request.c("INVITE");
		key = request.getBranch() + " " + request.getCSeqMethod();
	}

	/** Sends the request and starts retransmissions and the timeout. */
	public void a() {
		synchronized (this) {
			if (state != NEW) {
				return;
			}
			state = TRYING;
			provider.addClient(key, (p, msg) -> onResponse(msg));
			retransmit = f.schedule(this::onRetransmit, interval);
			timer = f.schedule(this::onTimeout, timeout);
		}
		provider.sendMessage(request);
	}

	/** Ends the transaction: no more retransmissions or callbacks. */
	public void b() {
		end();
	}

	private synchronized void end() {
		state = ENDED;
		cancelTimers();
		provider.removeClient(key);
	}

	private void cancelTimers() {
		if (retransmit != null) {
			retransmit.cancel(false);
		}
		if (timer != null) {
			timer.cancel(false);
		}
	}

	private void onRetransmit() {
		synchronized (this) {
			if (state != TRYING && (state != PROCEEDING || invite)) {
				return;
			}
			interval = invite ? interval * 2 : Math.min(interval * 2, 4000);
			retransmit = f.schedule(this::onRetransmit, interval);
		}
		provider.sendMessage(request);
	}

	private void onTimeout() {
		synchronized (this) {
			if (state != TRYING && (state != PROCEEDING || invite)) {
				return;
			}
			end();
		}
		if (listener != null) {
			listener.a(this);
		}
	}

	private void onResponse(e resp) {
		int code = resp.getCode();
		synchronized (this) {
			if (state == ENDED || code < 100) {
				return;
			}
			if (state == COMPLETED) {
				if (code >= 300) {
					provider.sendMessage(ack);
				}
				return;
			}
			if (code < 200) {
				state = PROCEEDING;
				if (invite) {
					cancelTimers();
				}
			} else if (invite && code >= 300) {
				state = COMPLETED;
				cancelTimers();
				ack = org.zoolu.b.f.f.ack(request, resp);
				provider.sendMessage(ack);
				f.schedule(this::end, Math.min(timeout, 32000));
			} else {
				end();
			}
		}
		if (listener == null) {
			return;
		} else if (code < 200) {
			listener.a(this, resp);
		} else if (code < 300) {
			listener.b(this, resp);
		} else {
			listener.c(this, resp);
		}
	}
}
