/*
 * Plain stand-in for the SMS billing service, which cannot be had here. It always answers unpaid:
 * no purchase ever goes through. Only the members the game calls are present.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public final class DataLoader {

    /** The answer of loadRecord; false (unpaid), and nothing in the game sets it. */
    static boolean paid = false;

    /** Would ask the service to bill the product; answers whether it was paid. */
    public static boolean loadRecord(MIDlet midlet, Canvas canvas, String description, String gameId,
            String serviceId, String code, String channelId, int price) {
        return paid;
    }

    /** Would report the product's state back to the service; there is no service to tell. */
    public static void setRecordState(String code, int state) {
    }
}
