/*
 * Turns an order into a printed label through the Zebra PrintConnect app. print builds an invoice
 * bitmap with InvoiceCreater, printBitMap compresses it to PNG bytes, and printImage wraps those
 * bytes as base64 with a CRC inside a ZPL command string. That string is written to a .zpl file in
 * the public Documents directory, and the file name is sent to the app's TemplatePrintService
 * together with a ResultReceiver. The outcome arrives later as a PrintFinishedEvent or
 * PrintErrorEvent on the default EventBus. The static helpers parse an order's or item's JSON data
 * with Gson and round floats.
 */
package lu.fenvedex.order.proposal.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import lu.fenvedex.order.proposal.activity.MainActivity;
import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.dao.OrderItem;
import lu.fenvedex.order.proposal.events.PrintErrorEvent;
import lu.fenvedex.order.proposal.events.PrintFinishedEvent;
import lu.fenvedex.order.proposal.json.ArticleData;
import lu.fenvedex.order.proposal.json.OrderData;

import org.greenrobot.eventbus.EventBus;

public class ZebraPrinter {
    private String TAG = ZebraPrinter.class.getCanonicalName();
    /**
     * Used only to build the invoice bitmap; mainActivity supplies the package manager and starts
     * the print service, so it must still be usable when printImage runs.
     */
    private Context context;
    private MainActivity mainActivity;


    public ZebraPrinter(Context context, MainActivity activity) {
        this.context = context;
        this.mainActivity = activity;
    }

    /**
     * Creates the invoice bitmap for the order and sends it to the Zebra print service.
     */
    public void print(Order order) {
        // Called with no isDraft argument, so InvoiceCreater gets an empty array.
        printBitMap(createInvoiceBitmap(order));
    }


    public void printBitMap(Bitmap bitmap) {
        // A null bitmap ends the job silently: no service is started and no PrintErrorEvent is
        // posted, so listeners waiting for a result hear nothing.
        if (bitmap != null) {
            byte[] bytes = getBytes(bitmap);
            //indicate to printer how tall our label is.
            printImage(bitmap.getHeight(), bytes);

        }
    }

    /*
    Compresses the bitmap to PNG bytes.
     */
    private byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value is ignored; the returned array is a complete
            // PNG file, whose length later goes into the ZPL download header.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }


    /**
     * With no isDraft argument the varargs array is empty, not null, and it is forwarded as given.
     */
    public Bitmap createInvoiceBitmap(Order order, boolean... isDraft) {
        return InvoiceCreater.createInvoiceBitmap(context, order, isDraft);
    }


// ################################### CONTENT FILE METHODS ########################################

    private String writeFileExternalStorage(String s) {
        // Returns only the bare file name, not a path. It returns an empty string when external
        // storage is not mounted, and it still returns the name when writing throws, because the
        // exception is only logged.
        Log.d(TAG, "PRINT PATHNAME : Starting writeFile function");
        String state;
        String filename = "";
        state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {// Make sure the external storage is mounted
            // Every existing .zpl file in Documents is removed first, so after each call only the
            // new content file remains there.
            deleteOldTemplates();
            // Names take the form content_<millis>.zpl.
            filename = "content_" + System.currentTimeMillis() + ".zpl";
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), filename);
            if (file.delete()) {
                Log.d(TAG, "PRINT PATHNAME : A file has been deleted, somewhere ...");
            }
            try {
                file.createNewFile();
                // The file was just created, so append mode writes from the start. getBytes uses
                // the default charset, which is enough because ZPL commands and base64 are ASCII.
                try (FileOutputStream fOut = new FileOutputStream(file, true)) {
                    fOut.write(s.getBytes());
                    fOut.flush();
                }
                Log.d(TAG, "PRINT PATHNAME : File has been created somewhere?");
            } catch (Exception e) {
                Log.d(TAG, "PRINT PATHNAME : Print dieded?");
                e.printStackTrace();
            }
        } else {   // external storage not available
            Log.d(TAG, "PRINT PATHNAME : PLZ mount SD Card plz");
        }
        return filename;
    }

    private void deleteOldTemplates() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable; nothing is deleted
        // then.
        if (files != null) {
            for (File file : files) {
                // Only names ending in .zpl are deleted; every other file in the directory stays.
                if (!file.getName().endsWith(".zpl")) {
                    continue;
                }
                boolean deleted = file.delete();
                Log.d(TAG, "Deleted template: " + file.getName() + " → " + deleted);
            }
        }
    }

    // ToDO : IMAGE OUTPUT handling, percentage loading,
    //countdown through each packet etc, GUI decoration of such logic
    private void printImage(int labelHeight, byte[] fileData) {
        if (isPackageInstalled()) {
            // NO_WRAP below keeps the base64 on one line, so no line breaks end up inside the ZPL
            // command.
            Log.d(TAG, "Image height : " + labelHeight);

            // Convert to base64
            String base64 = Base64.encodeToString(fileData, Base64.NO_WRAP);

            //CRC-ITT
            String crcString = crc(base64);
            // ^XA and ^XZ bracket the format. ~DY stores the image on drive E: as logo.PNG,
            // declaring the raw PNG byte count rather than the base64 length, for example 3 PNG
            // bytes become 4 base64 characters but the header says 3. ^XG then recalls it at
            // ^FO28, ^POI inverts the print orientation, and ^LL sets the label length to the
            // bitmap height plus 24, so a height of 800 gives ^LL824.
            String imageString = "^XA"
                    + "^POI~DYE:logo.PNG,p,p," + String.valueOf(fileData.length)
                    + ",40,"
                    + ":B64:" + base64 + ":" + crcString
                    + "^FO28^XGE:logo.PNG^LL"+(labelHeight+24)+"^FS"
                    + "^XZ";

            Log.d(TAG, "LENGTH : " + imageString.length());

            String printFile = writeFileExternalStorage(imageString);
            // The full path is only logged; the intent carries just the bare name from
            // writeFileExternalStorage.
            final String filename = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOCUMENTS + File.separator + printFile;
            Log.d(TAG, "PRINT PATHNAME : " + filename);
            Intent intent = new Intent();
            // An explicit component means only this service in the com.zebra.printconnect package
            // receives the job.
            intent.setComponent(new ComponentName("com.zebra.printconnect", "com.zebra.printconnect.print.TemplatePrintService"));
            intent.putExtra("com.zebra.printconnect.PrintService.TEMPLATE_FILE_NAME", printFile);
            addReceiver(intent);

            // Start the service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mainActivity.startForegroundService(intent);
            } else {
                mainActivity.startService(intent);
            }
        } else {
            // No file is written and no service is started in this case.
            EventBus.getDefault().post(new PrintErrorEvent("Zebra Print App not installed"));
        }
    }

    private boolean isPackageInstalled() {
        boolean found = true;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; any normal
            // return counts as installed.
            mainActivity.getPackageManager().getPackageInfo("com.zebra.printconnect", 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    /**
     * Build a result receiver that is safe to send to Zebra Print Service.
     */
    private ResultReceiver buildIPCSafeReceiver(ResultReceiver resultReceiver) {
        // The parcel round trip turns the anonymous subclass into a plain ResultReceiver that
        // carries only the binder back to the original. The other process can therefore unmarshal
        // it without this app's classes, and its send calls still reach onReceiveResult here.
        // setDataPosition(0) rewinds the parcel before reading, and recycle must come after
        // createFromParcel.
        Parcel parcel = Parcel.obtain();
        resultReceiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ResultReceiver receiver = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return receiver;
    }

    /**
     * Adds a receiver to the print intent so you can get updates from the Zebra Print Service.
     *
     * @param intent - The Print intent being used to send jobs to Zebra Print Service
     */
    private void addReceiver(Intent intent) {
        // With a null Handler, onReceiveResult runs on the thread delivering the call, a binder
        // thread for a remote sender, so both events are posted off the main thread.
        intent.putExtra("com.zebra.printconnect.PrintService.RESULT_RECEIVER", buildIPCSafeReceiver(new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Only code 0 counts as success. Any other code takes its message from the result
                // bundle.
                if (resultCode == 0) {
                    Log.d(TAG, "PRINTED");
                    EventBus.getDefault().post(new PrintFinishedEvent());
                }
                else {
                    String error = resultData.getString("com.zebra.printconnect.PrintService.ERROR_MESSAGE");
                    Log.e(TAG, "Error : " + error);
                    EventBus.getDefault().post(new PrintErrorEvent(error));
                }
            }
        })
        );
    }

    /**
     * Byte-wise 16-bit CRC starting at 0 with no final xor; an empty array gives 0. A single byte
     * 0x01 traces to 0x1021: the swap leaves 0, the xor gives 0x0001, the shift-by-12 step adds
     * 0x1000 and the shift-by-5 step adds 0x0020. Each step masks to 16 bits because int has 32.
     */
    private int crc16(byte[] data) {
        int crc = 0;
        for (int b : data) {
            // Swaps the high and low bytes of the 16-bit value.
            crc = (crc >>> 8 | crc << 8) & 0xffff;
            crc ^= (b & 0xff);//byte to int, trunc sign
            crc ^= ((crc & 0xff) >> 4);
            crc ^= (crc << 12) & 0xffff;
            crc ^= ((crc & 0xFF) << 5) & 0xffff;
        }
        crc &= 0xffff;
        return crc;

    }

    private String crc(String val) {
        // The base64 text is ASCII, so the bytes are the same in any default charset. The CRC is
        // four lowercase hex digits: 0x0A3F becomes "0a3f".
        return String.format("%04x", crc16(val.getBytes()));
    }

    /*
       API CONVERTER
     */
    public static OrderData getOrderData(Order order) {
        // A plain Gson ignores @Expose, so every field is mapped by its SerializedName. Unknown
        // keys are skipped, and null or empty data yields null.
        return new Gson().fromJson(order.getData(), OrderData.class);
    }

    /**
     * Item data is parsed the same way: unknown keys are skipped, and null or empty data yields
     * null.
     */
    public static ArticleData getArticleData(OrderItem orderItem) {
        return new Gson().fromJson(orderItem.getData(), ArticleData.class);
    }

    public static float round(float d, int decimalPlace) {
        // Going through Float.toString rounds the shortest decimal form of the float, not its
        // binary value. For example, 2.675f becomes "2.675" and rounds half up to 2.68 with two
        // places. A negative decimalPlace rounds left of the point, so 1234f with -2 gives 1200.
        return new BigDecimal(Float.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
