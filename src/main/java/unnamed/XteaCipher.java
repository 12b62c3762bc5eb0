/*
 * Block cipher over pairs of ints with a 128-bit key, whose output and input are carried as Base64
 * text. encrypt stores the plaintext length in the first int, packs the data big-endian into whole
 * 8-byte blocks, runs 32 rounds per pair and encodes all the ints. decrypt decodes, undoes the
 * rounds on every pair after the first int and uses that int to cut off the zero fill.
 */
package unnamed;

public final class XteaCipher
{
	private int[] key = new int[4];
	
	public XteaCipher(final byte[] keyBytes) {
		if (keyBytes == null) {
			throw new RuntimeException("Invalid key: Key was null");
		}
		if (keyBytes.length < 16) {
			throw new RuntimeException("Invalid key: Length was less than 16 bytes");
		}
		int pos = 0;
		for (int i = 0; i < 4; ++i) {
			// Each group of 4 key bytes is read little-endian, unlike the data, which is packed
			// big-endian. Bytes after the sixteenth are ignored.
			this.key[i] = ((keyBytes[pos++] & 0xFF) | (keyBytes[pos++] & 0xFF) << 8 | (keyBytes[pos++] & 0xFF) << 16 | (keyBytes[pos++] & 0xFF) << 24);
		}
	}
	
	public final byte[] encrypt(final byte[] data) {
		// Addition binds before the shift, so this is (whole blocks + 1 if partial) * 2 ints. For
		// 10 bytes that is 4 ints, plus the length word makes 5.
		final int wordCount = data.length / 8 + ((data.length % 8 == 0) ? 0 : 1) << 1;
		// the first int holds the plaintext length
		final int[] blocks = new int[wordCount + 1];
		blocks[0] = data.length;
		packBytesToInts(data, blocks, 1);
		for (int i = 1; i < blocks.length; i += 2) {
			int rounds = 32;
			int left = blocks[i];
			int right = blocks[i + 1];
			int sum = 0;
			while (rounds-- > 0) {
				// sum changes before each round here, while decryptBlocks changes it after each
				// round. That pairing makes each decrypt round reuse the sum of the matching
				// encrypt round, in reverse order.
				sum -= 1640531527;
				left += ((right << 4) + this.key[0] ^ right) + (sum ^ right >>> 5) + this.key[1];
				right += ((left << 4) + this.key[2] ^ left) + (sum ^ left >>> 5) + this.key[3];
			}
			blocks[i] = left;
			blocks[i + 1] = right;
		}
		// The length word is encrypted as-is. For 10 bytes, 5 ints give 20 bytes and then 28
		// Base64 symbols.
		return Base64.encode(unpackIntsToBytes(blocks, 0, blocks.length << 2)).getBytes();
	}
	
	public final byte[] decrypt(final byte[] input) {
		final byte[] decoded = Base64.decode(new String(input));
		// Whole ints only. Index 0 holds the plaintext length, and the pairs from index 1 are the
		// blocks.
		final int[] blocks = new int[decoded.length / 4];
		packBytesToInts(decoded, blocks, 0);
		this.decryptBlocks(blocks);
		return unpackIntsToBytes(blocks, 1, blocks[0]);
	}
	
	private void decryptBlocks(final int[] blocks) {
		for (int i = 1; i < blocks.length; i += 2) {
			int rounds = 32;
			int left = blocks[i];
			int right = blocks[i + 1];
			// This start value equals 32 times the per-round step that encrypt subtracts, which is
			// where encrypt's sum ends. Each half is undone in the reverse order of encrypt.
			int sum = -957401312;
			while (rounds-- > 0) {
				right -= ((left << 4) + this.key[2] ^ left) + (sum ^ left >>> 5) + this.key[3];
				left -= ((right << 4) + this.key[0] ^ right) + (sum ^ right >>> 5) + this.key[1];
				sum -= -1640531527;
			}
			blocks[i] = left;
			blocks[i + 1] = right;
		}
	}
	
	// packs bytes big-endian into ints starting at the given index
	private static void packBytesToInts(final byte[] bytes, final int[] ints, final int offset) {
		// Each int is cleared before bytes are ORed into it, so reused arrays need no zeroing. The
		// bounds check stops the write past the end after the last full word.
		int index = offset;
		int shift = 24;
		if (offset < ints.length) {
			ints[offset] = 0;
		}
		for (int i = 0; i < bytes.length; ++i) {
			ints[index] |= (bytes[i] & 0xFF) << shift;
			if (shift == 0) {
				shift = 24;
				++index;
				if (index < ints.length) {
					ints[index] = 0;
				}
			}
			else {
				shift -= 8;
			}
		}
	}
	
	private static byte[] unpackIntsToBytes(final int[] ints, final int offset, final int length) {
		final byte[] bytes = new byte[length];
		int byteInWord = 0;
		int index = offset;
		for (int i = 0; i < length; ++i) {
			// Reads bytes from the top of each int down. The cast keeps the low 8 bits, so sign
			// extension from >> does not matter, and length can stop partway through a word.
			bytes[i] = (byte)(ints[index] >> 24 - byteInWord * 8);
			if (++byteInWord == 4) {
				byteInWord = 0;
				++index;
			}
		}
		return bytes;
	}
	
	public XteaCipher() {
	}
}
