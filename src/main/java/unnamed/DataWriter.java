/*
 * Collects typed values in an in-memory buffer through the DataOutputStream and persists them in
 * one step. Callers write values in a fixed order, then call save(), which copies the whole buffer
 * into the record store and empties the buffer for the next pass. loadBytes() returns the stored
 * bytes for the caller to parse in that same order. Every write and store failure is swallowed, so
 * a failed save gives no signal to the caller.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Binary data serialiser to device record store (RMS).
 *
 * Values are written into an in-memory buffer; save() stores the
 * buffer as record #1 of the named record store, which is re-opened
 * on each save() and loadBytes() call.
 */
public final class DataWriter {
    public DataOutputStream out;       // typed binary output wrapper
    RecordStore recordStore;    // RMS handle
    ByteArrayOutputStream buffer; // underlying byte buffer

    /** RMS database (slot) name */
    static String databaseName;

    // =========================================================
    // Constructor
    // =========================================================

    /**
     * Opens (or creates) the named RMS database, closes it again and
     * initialises the byte buffer + DataOutputStream.
     *
     * @param saveSlotName  RMS store name
     */
    public DataWriter(String saveSlotName) {
        this.recordStore = null;
        // databaseName is static, so constructing another DataWriter redirects save() and
        // loadBytes() of every existing instance to the new store name.
        databaseName = saveSlotName;
        try {
            // Open the record store, create if it doesn't exist yet.
            this.recordStore = RecordStore.openRecordStore(databaseName, true);
            this.recordStore.closeRecordStore();
        } catch (Exception e) {
            // Failure is ignored here; save() opens the store again.
        }
        // The buffer is set up even when opening the store failed, so values can still be
        // collected for a later save().
        this.buffer = new ByteArrayOutputStream();
        this.out    = new DataOutputStream(this.buffer);
    }

    // =========================================================
    // Write primitives — all silently swallow IOException
    // =========================================================

    /**
     *  Writes a 4-byte signed integer.
     */
    public final void writeInt(int value) {
        try {
            this.out.writeInt(value);
        } catch (IOException e) {
            // Swallowed
        }
    }

    /**
     *  Writes a 2-byte signed short (truncated from int).
     */
    public final void writeShort(int value) {
        // Only the low 16 bits of value are stored; e.g. 70000 is read back as 4464.
        try { this.out.writeShort(value); }
        catch (IOException ignored) {}
    }

    /**
     *  Writes a boolean as a single byte (true=1, false=0).
     */
    public final void writeBoolean(boolean value) {
        try { this.out.writeBoolean(value); }
        catch (IOException ignored) {}
    }

    /**
     *  Writes a UTF-8 string (2-byte length prefix + UTF-8 bytes).
     */
    public final void writeString(String str) {
        // writeUTF uses modified UTF-8 and rejects strings that encode to more than 65535 bytes;
        // that IOException is swallowed here, so such a string is left out of the data.
        try { this.out.writeUTF(str); }
        catch (IOException ignored) {}
    }

    // =========================================================
    // Persist to RMS
    // =========================================================

    /**
     * Flushes the byte buffer and writes the contents to RMS record #1.
     * If the store already holds records, record #1 is updated; otherwise
     * a new record is added.
     * Resets the buffer afterwards so the stream can be re-used for
     * a fresh save pass.
     */
    public final void save() {
        // If any step throws, reset() is skipped, so the buffered bytes remain and later writes
        // append after them.
        try {
            // Flush DataOutputStream → ByteArrayOutputStream
            this.out.flush();
            byte[] allBytes = this.buffer.toByteArray();

            if (Config.debug)
                System.out.println("len=" + allBytes.length);

            // Re-open RMS (it may have been closed after a previous save)
            this.recordStore = RecordStore.openRecordStore(databaseName, true);
            if (Config.debug)
                System.out.println("databaseName=" + databaseName);

            // Only the record count decides between update and add, and an existing store is
            // expected to hold its data under record ID 1.
            if (this.recordStore.getNumRecords() > 0) {
                // Overwrite existing record #1
                this.recordStore.setRecord(1, allBytes, 0, allBytes.length);
            } else {
                // First-ever save → add as new record
                this.recordStore.addRecord(allBytes, 0, allBytes.length);
            }

            // Close RMS handle to release file lock
            this.recordStore.closeRecordStore();

            // Reset write buffer for next use
            this.buffer.reset();

        } catch (Exception e) {
            // Save failures are ignored
        }
    }

    /**
     * Reads back the bytes written to RMS record #1.
     * Returns null if the store is empty or unreadable.
     *
     * The caller is responsible for parsing the bytes
     * (e.g. via DataInputStream + ByteArrayInputStream).
     *
     * @return raw byte array of the saved record, or null
     */
    public final byte[] loadBytes() {
        byte[] result = null;
        try {
            // Opening with create set to true makes a load on a fresh device create an empty
            // store; getRecord(1) then throws, and null is returned.
            this.recordStore = RecordStore.openRecordStore(databaseName, true);
            try {
                result = this.recordStore.getRecord(1);
            } finally {
                this.recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            // Store missing or corrupt — return null (caller handles null)
        }
        return result;
    }
}
