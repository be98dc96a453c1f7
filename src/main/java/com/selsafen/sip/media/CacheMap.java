package com.selsafen.sip.media;

import java.util.HashMap;

/** RtpPlayer's static cache: a plain HashMap. */
public class CacheMap extends HashMap<Object, Object> {
	private static final long serialVersionUID = 1L;
}
