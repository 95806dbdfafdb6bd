/*
 * Derives a six-digit key from a yyyyMMdd day number; main uses today's day or one passed on the
 * command line.
 */
package lu.fenvedex.wiges.app.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class KeyRecovery {

    public static void main (String[] args) {
        if (args != null && args.length > 0 && args[0] != null) {
            try {
                // A non-integer argument prints the parse error message instead of a key.
                Integer date = Integer.valueOf(args[0]);
                System.out.println(KeyRecovery.getRecoveryKey(date));
            } catch (NumberFormatException e) {
                System.out.println(e.getMessage());
            }
        } else {
            System.out.println(KeyRecovery.getRecoveryKey());
        }
    }

    public static String getRecoveryKey() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date today = Calendar.getInstance().getTime();

        Integer todayInt = Integer.valueOf(dateFormat.format(today));

        return KeyRecovery.getRecoveryKey(todayInt);
    }

    private static String getRecoveryKey(final Integer date) {
        // The date's decimal text becomes a name-based UUID, so the same day always yields the
        // same key.
        UUID uuid = UUID.nameUUIDFromBytes(date.toString().getBytes());

        // Only the digits of the UUID text are kept and the first six are used; if fewer than six
        // remain, the digits of |date × 1337| are used instead.
        String key = uuid.toString().replaceAll("\\D+", "");
        if (key.length() < 6) {
            key = "" + Math.abs(date * 1337);
        }

        return key.substring(0, 6);
    }

}
