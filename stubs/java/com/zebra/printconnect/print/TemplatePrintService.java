package com.zebra.printconnect.print;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Stand-in for the Zebra print app's template print service, a device program that is not rebuilt
 * here. It reads the job file named in the intent from the Documents folder and answers through the
 * intent's ResultReceiver as the real service does: 0 when the file holds a ZPL label, 1 with an
 * error message otherwise. It prints nothing.
 */
public class TemplatePrintService extends Service {

    public static final String EXTRA_FILE = "com.zebra.printconnect.PrintService.TEMPLATE_FILE_NAME";
    public static final String EXTRA_RECEIVER = "com.zebra.printconnect.PrintService.RESULT_RECEIVER";
    public static final String ERROR_MESSAGE = "com.zebra.printconnect.PrintService.ERROR_MESSAGE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), String.valueOf(intent.getStringExtra(EXTRA_FILE)));
        String error = null;
        try {
            String job = new String(Files.readAllBytes(file.toPath()));
            if (!job.startsWith("^XA") || !job.trim().endsWith("^XZ")) {
                error = "Not a ZPL label: " + file.getName();
            }
        } catch (Exception e) {
            error = "Cannot read " + file.getName();
        }
        Bundle result = new Bundle();
        result.putString(ERROR_MESSAGE, error);
        send(receiver, error == null ? 0 : 1, result);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Across processes the result reaches the app's receiver through the binder inside the
     * parcelled ResultReceiver. Robolectric's ResultReceiver.send would run only this copy's empty
     * onReceiveResult, so the answer goes through that binder as the IPC would.
     */
    private static void send(ResultReceiver receiver, int resultCode, Bundle result) {
        try {
            Field field = ResultReceiver.class.getDeclaredField("mReceiver");
            field.setAccessible(true);
            Object binder = field.get(receiver);
            binder.getClass().getMethod("send", int.class, Bundle.class).invoke(binder, resultCode, result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
