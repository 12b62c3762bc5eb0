/*
 * Keeps one record of a record store as an in-memory byte buffer with a cursor. open loads record
 * 1, or an empty buffer, and resets the cursor. The read and write methods then move the cursor
 * through the buffer. close writes the whole buffer back as record 1, adding a record if the store
 * has none. Nothing reaches the store between open and close, so writes are lost unless close
 * follows.
 */
package Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One record of one record store, read into a buffer by open and written back by close. Reads and
 * writes move a position; writing past the end extends the buffer with zeros and reading past it
 * gives 0 or "".
 */
public final class SaveStore {
    private final String name;
    private byte[] data = new byte[0];
    private int position;

    public SaveStore(String name) {
        this.name = name;
    }

    /** Reads the record; with create false only if the store exists. Returns whether it opened. */
    public boolean open(boolean create) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, create);
            // Only record 1 is used. A store without records, or an empty record, gives an empty
            // buffer.
            data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            if (data == null) {
                data = new byte[0];
            }
            position = 0;
            return true;
        } catch (RecordStoreException e) {
            return false;
        } finally {
            closeStore(rs);
        }
    }

    /** Writes the buffer back as the record. */
    public void close() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            closeStore(rs);
        }
    }

    private static void closeStore(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }
    }

    public boolean isEmpty() {
        return data.length == 0;
    }

    /** Mode 7 goes to byte n, mode 8 moves n bytes on. */
    public void seek(int n, byte mode) {
        // Any mode other than 8 is absolute. Example: at position 10, seek(4, 8) goes to 14 and
        // seek(4, 7) goes to 4.
        position = mode == 8 ? position + n : n;
    }

    private DataInputStream reader(int size) {
        byte[] bytes = new byte[size];
        // Copies what is left of the buffer, up to size bytes, and the missing bytes stay zero, so
        // a read past the end yields 0 instead of throwing. Example: with 2 bytes left, readInt
        // gets those 2 followed by two zeros.
        int available = Math.min(size, data.length - position);
        if (available > 0) {
            System.arraycopy(data, position, bytes, 0, available);
        }
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    public byte readByte() {
        byte value = position < data.length ? data[position] : 0;
        position++;
        return value;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public int readInt() {
        try {
            int value = reader(4).readInt();
            // The cursor moves 4 even past the end, matching the 4 bytes writeInt writes.
            position += 4;
            return value;
        } catch (IOException e) {
            return 0;
        }
    }

    public String readString() {
        try {
            // Reads the 2-byte length that writeUTF wrote, then reads length plus 2 bytes again
            // from the same start so that readUTF sees its own length prefix. Example: "ab" is
            // stored as 0, 2, 'a', 'b', so the cursor moves 4.
            int size = reader(2).readUnsignedShort();
            String value = reader(2 + size).readUTF();
            position += 2 + size;
            return value;
        } catch (IOException e) {
            // A malformed string leaves the cursor where it was.
            return "";
        }
    }

    private void write(byte[] bytes) {
        // Writing overwrites in place and grows the buffer only when it runs past the end. A seek
        // beyond the end leaves zeros in the gap.
        int end = position + bytes.length;
        if (end > data.length) {
            byte[] grown = new byte[end];
            System.arraycopy(data, 0, grown, 0, data.length);
            data = grown;
        }
        System.arraycopy(bytes, 0, data, position, bytes.length);
        position = end;
    }

    public void writeBoolean(boolean value) {
        write(new byte[] {(byte) (value ? 1 : 0)});
    }

    public void writeInt(int value) {
        // Big-endian, which is the order DataInputStream.readInt expects in readInt.
        write(new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    public void writeString(String value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // writeUTF adds the 2-byte length prefix that readString reads. A string too long for
            // that prefix throws, and nothing is written.
            new DataOutputStream(out).writeUTF(value);
        } catch (IOException e) {
            return;
        }
        write(out.toByteArray());
    }
}
