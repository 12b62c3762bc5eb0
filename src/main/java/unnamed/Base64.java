/*
 * Converts bytes to text by packing each 3 input bytes into four 6-bit symbols looked up in
 * alphabet, and converts such text back through decodeTable. encode works in one pass, padding a
 * last group of one or two bytes. decode makes two passes over the text that take the same
 * grouping decisions: the first only counts the output bytes, and the second fills an array of
 * exactly that size. Characters that map to -2 are ignored wherever they appear, and a padding
 * symbol ends the current group early.
 */
package unnamed;

public final class Base64 {
    /**
     * Maps each 6-bit value 0..63 to the byte of its output symbol; encode indexes it directly
     * with masked values, so it must hold exactly 64 entries.
     */
    private static final byte[] alphabet = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
    // -2 marks characters to skip, -1 marks the padding '='
    private static final byte[] decodeTable;

    static {
        // Covers every code 0..127. An entry 0..63 is the inverse of alphabet: if alphabet[v] is
        // c, then table[c] is v, so decode(encode(x)) gives back x.
        byte[] table = new byte[128];
        byte entry = -2;
        table[0] = entry;
        entry = -2;
        table[1] = entry;
        entry = -2;
        table[2] = entry;
        entry = -2;
        table[3] = entry;
        entry = -2;
        table[4] = entry;
        entry = -2;
        table[5] = entry;
        entry = -2;
        table[6] = entry;
        entry = -2;
        table[7] = entry;
        entry = -2;
        table[8] = entry;
        entry = -2;
        table[9] = entry;
        entry = -2;
        table[10] = entry;
        entry = -2;
        table[11] = entry;
        entry = -2;
        table[12] = entry;
        entry = -2;
        table[13] = entry;
        entry = -2;
        table[14] = entry;
        entry = -2;
        table[15] = entry;
        entry = -2;
        table[16] = entry;
        entry = -2;
        table[17] = entry;
        entry = -2;
        table[18] = entry;
        entry = -2;
        table[19] = entry;
        entry = -2;
        table[20] = entry;
        entry = -2;
        table[21] = entry;
        entry = -2;
        table[22] = entry;
        entry = -2;
        table[23] = entry;
        entry = -2;
        table[24] = entry;
        entry = -2;
        table[25] = entry;
        entry = -2;
        table[26] = entry;
        entry = -2;
        table[27] = entry;
        entry = -2;
        table[28] = entry;
        entry = -2;
        table[29] = entry;
        entry = -2;
        table[30] = entry;
        entry = -2;
        table[31] = entry;
        entry = -2;
        table[32] = entry;
        entry = -2;
        table[33] = entry;
        entry = -2;
        table[34] = entry;
        entry = -2;
        table[35] = entry;
        entry = -2;
        table[36] = entry;
        entry = -2;
        table[37] = entry;
        entry = -2;
        table[38] = entry;
        entry = -2;
        table[39] = entry;
        entry = -2;
        table[40] = entry;
        entry = -2;
        table[41] = entry;
        entry = -2;
        table[42] = entry;
        entry = 62;
        table[43] = entry;
        entry = -2;
        table[44] = entry;
        entry = -2;
        table[45] = entry;
        entry = -2;
        table[46] = entry;
        entry = 63;
        table[47] = entry;
        entry = 52;
        table[48] = entry;
        entry = 53;
        table[49] = entry;
        entry = 54;
        table[50] = entry;
        entry = 55;
        table[51] = entry;
        entry = 56;
        table[52] = entry;
        entry = 57;
        table[53] = entry;
        entry = 58;
        table[54] = entry;
        entry = 59;
        table[55] = entry;
        entry = 60;
        table[56] = entry;
        entry = 61;
        table[57] = entry;
        entry = -2;
        table[58] = entry;
        entry = -2;
        table[59] = entry;
        entry = -2;
        table[60] = entry;
        entry = -1;
        table[61] = entry;
        entry = -2;
        table[62] = entry;
        entry = -2;
        table[63] = entry;
        entry = -2;
        table[64] = entry;
        // Index 65 is never assigned and keeps the array default 0, which is also its position in
        // alphabet, so it still decodes to 0.
        entry = 1;
        table[66] = entry;
        entry = 2;
        table[67] = entry;
        entry = 3;
        table[68] = entry;
        entry = 4;
        table[69] = entry;
        entry = 5;
        table[70] = entry;
        entry = 6;
        table[71] = entry;
        entry = 7;
        table[72] = entry;
        entry = 8;
        table[73] = entry;
        entry = 9;
        table[74] = entry;
        entry = 10;
        table[75] = entry;
        entry = 11;
        table[76] = entry;
        entry = 12;
        table[77] = entry;
        entry = 13;
        table[78] = entry;
        entry = 14;
        table[79] = entry;
        entry = 15;
        table[80] = entry;
        entry = 16;
        table[81] = entry;
        entry = 17;
        table[82] = entry;
        entry = 18;
        table[83] = entry;
        entry = 19;
        table[84] = entry;
        entry = 20;
        table[85] = entry;
        entry = 21;
        table[86] = entry;
        entry = 22;
        table[87] = entry;
        entry = 23;
        table[88] = entry;
        entry = 24;
        table[89] = entry;
        entry = 25;
        table[90] = entry;
        entry = -2;
        table[91] = entry;
        entry = -2;
        table[92] = entry;
        entry = -2;
        table[93] = entry;
        entry = -2;
        table[94] = entry;
        entry = -2;
        table[95] = entry;
        entry = -2;
        table[96] = entry;
        entry = 26;
        table[97] = entry;
        entry = 27;
        table[98] = entry;
        entry = 28;
        table[99] = entry;
        entry = 29;
        table[100] = entry;
        entry = 30;
        table[101] = entry;
        entry = 31;
        table[102] = entry;
        entry = 32;
        table[103] = entry;
        entry = 33;
        table[104] = entry;
        entry = 34;
        table[105] = entry;
        entry = 35;
        table[106] = entry;
        entry = 36;
        table[107] = entry;
        entry = 37;
        table[108] = entry;
        entry = 38;
        table[109] = entry;
        entry = 39;
        table[110] = entry;
        entry = 40;
        table[111] = entry;
        entry = 41;
        table[112] = entry;
        entry = 42;
        table[113] = entry;
        entry = 43;
        table[114] = entry;
        entry = 44;
        table[115] = entry;
        entry = 45;
        table[116] = entry;
        entry = 46;
        table[117] = entry;
        entry = 47;
        table[118] = entry;
        entry = 48;
        table[119] = entry;
        entry = 49;
        table[120] = entry;
        entry = 50;
        table[121] = entry;
        entry = 51;
        table[122] = entry;
        entry = -2;
        table[123] = entry;
        entry = -2;
        table[124] = entry;
        entry = -2;
        table[125] = entry;
        entry = -2;
        table[126] = entry;
        entry = -2;
        table[127] = entry;
        decodeTable = table;
    }

    /**
     * The output has 4 symbols for every started group of 3 bytes: 5 bytes give 4*((5+2)/3) = 8
     * symbols, and an empty array gives an empty string.
     */
    public static final String encode(byte[] data) {
        int out = 0;
        // The loop only takes a full triple, where i+2 is still in range. For length 5, limit is
        // 3: the loop runs once at i=0 and leaves i=3 with two bytes for the tail.
        int limit = data.length + 0 - 2;
        byte[] result = new byte[4 * ((data.length + 2) / 3)];
        int i = 0;
        while(i < limit) {
            // Each symbol is 6 bits cut from the 24 bits of the triple. The masks remove the sign
            // extension of negative bytes: for byte -1, -1 >> 2 is -1, and & 63 gives 63.
            result[out++] = alphabet[data[i] >> 2 & 63];
            result[out++] = alphabet[((data[i] & 3) << 4 | data[i + 1] >> 4 & 15)];
            result[out++] = alphabet[((data[i + 1] & 15) << 2 | data[i + 2] >> 6 & 3)];
            result[out++] = alphabet[data[i + 2] & 63];
            i += 3;
        }

        // one or two bytes left: pad with '='
        if (i < data.length) {
            result[out] = alphabet[data[i] >> 2 & 63];
            result[out + 3] = 61;
            // With one byte left, its low 2 bits form the second symbol and two padding symbols
            // follow; with two bytes left, three real symbols and one padding symbol are written.
            // The fourth slot is set to padding before this branch in both cases.
            if (data.length - i == 1) {
                result[out + 1] = alphabet[(data[i] & 3) << 4];
                result[out + 2] = 61;
            } else {
                result[out + 1] = alphabet[((data[i] & 3) << 4 | data[i + 1] >> 4 & 15)];
                result[out + 2] = alphabet[(data[i + 1] & 15) << 2];
            }
        }

        return new String(result);
    }

    /**
     * A char above 127 would index past the 128-entry table, so it is treated as a character to
     * skip.
     */
    private static final byte decodeChar(char ch) {
        return (byte)(ch > 127 ? -2 : decodeTable[ch]);
    }

    public static final byte[] decode(String text) {
        int i = 0;
        int count = 0;
        byte[] quad = new byte[4];

        byte[] result;
        int length = 0;
        int out;
        // first pass only counts the decoded bytes
        for(; i < text.length(); ++i) {
            byte value;
            // A value above -2 is either a symbol or padding; everything marked -2 is skipped
            // without changing count.
            if ((value = decodeChar(text.charAt(i))) > -2) {
                switch(++count) {
                    case 1:
                    case 2:
                        // Padding in the first or second slot breaks to the reset below, which
                        // drops the partial group and adds no bytes.
                        if (value < 0) {
                            break;
                        }
                        continue;
                    case 3:
                        // Padding in the third slot means two symbols carrying one byte. count is
                        // reset here, so a second padding symbol after it starts a new group at
                        // slot 1 and is dropped there. Two symbols followed by two padding symbols
                        // therefore count as 1 byte.
                        if (value < 0) {
                            count = 0;
                            ++length;
                        }
                        continue;
                    case 4:
                        // A full group gives 3 bytes, or 2 if the fourth symbol is padding; either
                        // way count returns to 0 after the switch.
                        if (value < 0) {
                            length += 2;
                        } else {
                            length += 3;
                        }
                        break;
                    // Never reached, because count is always reset when it reaches 4.
                    default:
                        continue;
                }

                count = 0;
            }
        }

        // The second pass repeats the first pass's decisions, so out ends at exactly length and
        // the array is never overrun.
        result = new byte[length];
        count = 0;
        out = 0;

        for(i = 0; i < text.length(); ++i) {
            byte value;
            if ((value = decodeChar(text.charAt(i))) > -2) {
                // The value is stored before count is incremented, so the slot index stays within
                // 0..3.
                quad[count] = value;
                switch(++count) {
                    case 1:
                    case 2:
                        if (value < 0) {
                            break;
                        }
                        continue;
                    case 3:
                        if (value < 0) {
                            count = 0;
                            // One byte: all 6 bits of the first symbol followed by the top 2 bits
                            // of the second.
                            result[out++] = (byte)(quad[0] << 2 | quad[1] >> 4 & 3);
                        }
                        continue;
                    case 4:
                        // The 24 bits of four symbols split into 8+8+8. The second byte is the low
                        // 4 bits of the second symbol and the top 4 bits of the third; the cast
                        // keeps only the low 8 bits of each result.
                        result[out++] = (byte)(quad[0] << 2 | quad[1] >> 4 & 3);
                        result[out++] = (byte)((quad[1] & 15) << 4 | quad[2] >> 2);
                        // A padding symbol in the fourth slot has value -1, so the third byte is
                        // written only for a real symbol.
                        if (value >= 0) {
                            result[out++] = (byte)((quad[2] & 3) << 6 | value);
                        }
                        break;
                    default:
                        continue;
                }

                count = 0;
            }
        }

        return result;
    }
}
