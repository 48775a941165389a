// Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud service that cannot be
// had here. There is no speech service: every listening session that is not cancelled ends with
// ErrorCode.ERROR_NO_NETWORK told to its listener on the main thread; no text is ever recognized.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;
    private boolean listening;

    private SpeechRecognizer() {
    }

    /** The stand-in itself always initialises: listener gets ErrorCode.SUCCESS on the main thread. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(ErrorCode.SUCCESS);
            }
        });
        return recognizer;
    }

    /** Accepted and unused: no engine reads the parameters. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        cancel();
        listening = true;
        pending = new Runnable() {
            @Override
            public void run() {
                listening = false;
                listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "speech service not reachable"));
            }
        };
        handler.post(pending);
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listening;
    }

    /** Stops recording; the session still ends with its error. */
    public void stopListening() {
        listening = false;
    }

    /** Ends the session without telling the listener. */
    public void cancel() {
        listening = false;
        handler.removeCallbacks(pending);
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
