/*
 * Stand-in for the USB receipt printer (a device; it is not rebuilt). It implements the four
 * natives of jpos.PortComm.USBWinComm:
 *  - openUSBDevice: "opens" any non-empty PID (returns 1, else 0) and reports the PID back
 *    through sendOpenResults;
 *  - writeUSBData: appends the bytes the service prints to the file named by PRINTER_STUB_OUT,
 *    and throws java.io.IOException, as a failed device write, when that file can't be opened;
 *  - readUSBData: answers the printer ID requests (GS I 1, or the 12-byte request starting with
 *    32) with 0x5D, and a status request (GS a) with the status byte written as a decimal number
 *    in the file named by PRINTER_STUB_STATUS (0 when missing; 16 cover open, 48 paper empty,
 *    56 paper near end), through sendArrayResults. Each read waits 20 ms, as a device poll does.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>

static void send(JNIEnv *env, jobject self, const char *method, const jbyte *data, jsize len) {
    jbyteArray array = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, array, 0, len, data);
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID mid = (*env)->GetMethodID(env, cls, method, "([B)V");
    (*env)->CallVoidMethod(env, self, mid, array);
}

static jbyte status_byte(void) {
    const char *name = getenv("PRINTER_STUB_STATUS");
    int value = 0;
    FILE *f = name ? fopen(name, "r") : NULL;
    if (f) {
        if (fscanf(f, "%d", &value) != 1) value = 0;
        fclose(f);
    }
    return (jbyte) value;
}

JNIEXPORT jlong JNICALL Java_jpos_PortComm_USBWinComm_openUSBDevice(JNIEnv *env, jobject self,
        jstring pid, jbyteArray request, jobject lock) {
    if (pid == NULL || (*env)->GetStringUTFLength(env, pid) == 0) return 0;
    const char *text = (*env)->GetStringUTFChars(env, pid, NULL);
    jsize len = (*env)->GetStringUTFLength(env, pid);
    send(env, self, "sendOpenResults", (const jbyte *) text, len);
    (*env)->ReleaseStringUTFChars(env, pid, text);
    return 1;
}

JNIEXPORT void JNICALL Java_jpos_PortComm_USBWinComm_closeUSBDevice(JNIEnv *env, jobject self) {
}

JNIEXPORT jlong JNICALL Java_jpos_PortComm_USBWinComm_readUSBData(JNIEnv *env, jobject self,
        jbyteArray request, jobject lock) {
    jbyte req[3] = {0, 0, 0};
    jsize len = (*env)->GetArrayLength(env, request);
    (*env)->GetByteArrayRegion(env, request, 0, len < 3 ? len : 3, req);
    usleep(20000);
    jbyte answer;
    if (req[0] == 32 || (req[0] == 0x1D && req[1] == 'I')) {
        answer = 0x5D;
    } else if (req[0] == 0x1D && req[1] == 'a') {
        answer = status_byte();
    } else {
        return 0;
    }
    send(env, self, "sendArrayResults", &answer, 1);
    return 1;
}

JNIEXPORT jint JNICALL Java_jpos_PortComm_USBWinComm_writeUSBData(JNIEnv *env, jobject self,
        jbyteArray data) {
    const char *name = getenv("PRINTER_STUB_OUT");
    jsize len = (*env)->GetArrayLength(env, data);
    FILE *f = fopen(name ? name : "printer-out.bin", "ab");
    if (f == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "printer write failed");
        return 0;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    fwrite(bytes, 1, len, f);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    fclose(f);
    return len;
}
