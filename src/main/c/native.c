/*
 * JNI side of com.fenberix.jni.Native: AMR-NB frames to 8 kHz PCM and back, through opencore-amrnb.
 */
#include <jni.h>
#include <opencore-amrnb/interf_dec.h>
#include <opencore-amrnb/interf_enc.h>

#define FRAME_SAMPLES 160

/* Bytes of a frame, header included, by the mode in its header. */
static const int frame_bytes[16] = {13, 14, 16, 18, 20, 21, 27, 32, 6, 0, 0, 0, 0, 0, 0, 1};

static void *decoder;
static void *encoder;

JNIEXPORT jint JNICALL Java_com_fenberix_jni_Native_codec_1AmrDecoder_1amr2pcm(
        JNIEnv *env, jclass cls, jbyteArray frame, jshortArray pcm, jintArray offset) {
    jbyte in[32] = {0};
    jshort out[FRAME_SAMPLES];
    jint length = (*env)->GetArrayLength(env, frame);
    (*env)->GetByteArrayRegion(env, frame, 0, length < 32 ? length : 32, in);
    int bytes = frame_bytes[(in[0] >> 3) & 0x0f];
    if (bytes == 0 || bytes > length) {
        return -1;
    }
    if (decoder == NULL) {
        decoder = Decoder_Interface_init();
    }
    Decoder_Interface_Decode(decoder, (unsigned char *) in, out, 0);
    (*env)->SetShortArrayRegion(env, pcm, 0, FRAME_SAMPLES, out);
    jint used[2] = {bytes, FRAME_SAMPLES};
    (*env)->SetIntArrayRegion(env, offset, 0, 2, used);
    return bytes;
}

JNIEXPORT jint JNICALL Java_com_fenberix_jni_Native_codec_1AmrEncoder_1pcm2amr(
        JNIEnv *env, jclass cls, jshortArray pcm, jbyteArray frame) {
    jshort in[FRAME_SAMPLES];
    unsigned char out[32];
    (*env)->GetShortArrayRegion(env, pcm, 0, FRAME_SAMPLES, in);
    if (encoder == NULL) {
        encoder = Encoder_Interface_init(0);
    }
    int bytes = Encoder_Interface_Encode(encoder, MR122, in, out, 0);
    (*env)->SetByteArrayRegion(env, frame, 0, bytes, (jbyte *) out);
    return bytes;
}
