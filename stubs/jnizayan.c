/*
 * Stand-in for libjnizayan, the native codec library that com.selsafen.sip.media.RtpPlayer loads.
 * Written from RtpPlayer's and RtpSender's calls only: a small table of codec handles doing plain
 * G.711 (mu-law for codec type low byte 0, A-law for 8). encode and decode never read or write past
 * the Java arrays they are given. Build:
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libjnizayan.so jnizayan.c
 */
#include <jni.h>

#define SLOTS 64
#define CHUNK 256

enum { FREE = 0, MULAW = 1, ALAW = 2 };

/* slot law per handle; handle h uses slots[h - 1] */
static volatile int slots[SLOTS];

static int law_of(jint handle)
{
	if (handle < 1 || handle > SLOTS)
		return FREE;
	return slots[handle - 1];
}

static unsigned char mulaw_encode(int s)
{
	int sign = 0, exp = 7, mant;
	if (s < 0) {
		sign = 0x80;
		s = -s;
	}
	if (s > 32635)
		s = 32635;
	s += 0x84;
	while (exp > 0 && !(s & (0x80 << exp)))
		exp--;
	mant = (s >> (exp + 3)) & 0x0F;
	return (unsigned char) ~(sign | (exp << 4) | mant);
}

static short mulaw_decode(unsigned char u)
{
	int t;
	u = (unsigned char) ~u;
	t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
	return (short) ((u & 0x80) ? (0x84 - t) : (t - 0x84));
}

static unsigned char alaw_encode(int s)
{
	int mask = 0xD5, seg = 7, mant;
	if (s < 0) {
		mask = 0x55;
		s = -s - 1;
	}
	if (s < 256) {
		seg = 0;
		mant = (s >> 4) & 0x0F;
	} else {
		while (seg > 1 && !(s & (0x80 << seg)))
			seg--;
		mant = (s >> (seg + 3)) & 0x0F;
	}
	return (unsigned char) (((seg << 4) | mant) ^ mask);
}

static short alaw_decode(unsigned char a)
{
	int t, seg;
	a ^= 0x55;
	t = (a & 0x0F) << 4;
	seg = (a & 0x70) >> 4;
	if (seg == 0)
		t += 8;
	else
		t = (t + 0x108) << (seg - 1);
	return (short) ((a & 0x80) ? t : -t);
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_open(JNIEnv *env, jobject self,
		jint codecType, jint localPort, jint remotePort, jstring remoteAddr)
{
	int law, i;
	switch (codecType & 0xFF) {
	case 0: law = MULAW; break;
	case 8: law = ALAW; break;
	default: return -1;
	}
	for (i = 0; i < SLOTS; i++)
		if (__sync_bool_compare_and_swap(&slots[i], FREE, law))
			return i + 1;
	return -1;
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_encode(JNIEnv *env, jobject self,
		jint handle, jshortArray input, jint offset, jbyteArray scratch, jint length,
		jint sampleCount, jint leak, jbyteArray output)
{
	jshort in[CHUNK];
	jbyte out[CHUNK];
	int law = law_of(handle), n, done, k, i;
	jsize inLen, outLen;
	if (law == FREE || input == NULL || output == NULL || offset < 0 || length <= 0)
		return 0;
	inLen = (*env)->GetArrayLength(env, input);
	outLen = (*env)->GetArrayLength(env, output);
	if (offset >= inLen)
		return 0;
	n = length;
	if (n > inLen - offset)
		n = inLen - offset;
	if (n > outLen)
		n = outLen;
	for (done = 0; done < n; done += k) {
		k = n - done < CHUNK ? n - done : CHUNK;
		(*env)->GetShortArrayRegion(env, input, offset + done, k, in);
		for (i = 0; i < k; i++)
			out[i] = (jbyte) (law == MULAW ? mulaw_encode(in[i]) : alaw_encode(in[i]));
		(*env)->SetByteArrayRegion(env, output, done, k, out);
	}
	return n;
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_decode(JNIEnv *env, jobject self,
		jint handle, jbyteArray input, jshortArray output, jint length)
{
	jbyte in[CHUNK];
	jshort out[CHUNK];
	int law = law_of(handle), n, done, k, i;
	jsize inLen, outLen;
	if (law == FREE || input == NULL || output == NULL || length <= 0)
		return 0;
	inLen = (*env)->GetArrayLength(env, input);
	outLen = (*env)->GetArrayLength(env, output);
	n = length;
	if (n > inLen)
		n = inLen;
	if (n > outLen)
		n = outLen;
	for (done = 0; done < n; done += k) {
		k = n - done < CHUNK ? n - done : CHUNK;
		(*env)->GetByteArrayRegion(env, input, done, k, in);
		for (i = 0; i < k; i++)
			out[i] = law == MULAW ? mulaw_decode((unsigned char) in[i])
					: alaw_decode((unsigned char) in[i]);
		(*env)->SetShortArrayRegion(env, output, done, k, out);
	}
	return n;
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_close(JNIEnv *env, jobject self,
		jint handle)
{
	if (law_of(handle) == FREE)
		return -1;
	slots[handle - 1] = FREE;
	return 0;
}
