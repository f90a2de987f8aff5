/*
 * Decodes Base64 text into bytes with a 256-entry lookup table built once at class load.
 * decodeChars makes two passes over the characters: the first counts the characters that map to a
 * 6-bit value and sizes the output from that count, and the second packs each value into an
 * accumulator and emits a byte whenever 8 or more bits are pending. Characters outside the
 * alphabet, padding '=' included, are skipped in both passes.
 */
package app.util;

public class Base64Decoder {

	private final static byte[] decodeTable;
	static private char[] ENCODE_TABLE = new char[]{
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
			'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y',
			'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/', '='};

	static {
		// Every slot starts as 0xff, which reads back as -1 as a signed byte, so any character not
		// given a value below counts as "not Base64".
		decodeTable = new byte[256];
		for (int i = 0; i < 256; i++) {
			decodeTable[i] = (byte) 0xff;
		}
		for (int i = 'A'; i <= 'Z'; i++) {
			decodeTable[i] = (byte) (i - 'A');
		}
		for (int i = 'a'; i <= 'z'; i++) {
			decodeTable[i] = (byte)(i + 26 - 'a');
		}
		for (int i = '0'; i <= '9'; i++) {
			decodeTable[i] = (byte) (i + 52 - '0');
		}
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
	}

	public static byte[] decode(String data) {
		char[] chars = new char[data.length()];
		data.getChars(0, data.length(), chars, 0);
		return decodeChars(chars);
	}

	private static byte[] decodeChars(char[] data) {
		int tempLen = data.length;
		for( int ix=0; ix< data.length; ix++ ) {
			// Characters above 255 would index past the table, so they are tested first and
			// skipped like unmapped ones.
			if ((data[ix] > 255) || decodeTable[ data[ix]] < 0 ) {
				--tempLen;
			}
		}
		// Each 4 symbols give 3 bytes, a remainder of 3 gives 2 more and a remainder of 2 gives 1;
		// e.g. 6 counted symbols give 3 + 1 = 4 bytes.
		int len = (tempLen / 4) * 3;
		if ((tempLen % 4) == 3) {
			len += 2;
		}
		if ((tempLen % 4) == 2) {
			len += 1;
		}
		byte[] out = new byte[len];

		int shift = 0;
		int accum = 0;
		int index = 0;
		for( int ix=0; ix< data.length; ix++ ){
			int value = (data[ix] > 255) ? -1 : decodeTable[data[ix]];
			if ( value >= 0 ) {
				accum <<= 6;
				shift += 6;
				accum |= value;
				if ( shift >= 8 ) {
					shift -= 8;
					// Only the low shift bits stay pending after a byte is emitted; higher bits
					// left in accum are discarded by the mask.
					out[ index++ ] = (byte)((accum >> shift) & 0xff );
				}
			}
		}

		// Both passes use the same skip rule, so this only trips if the sizing and packing ever
		// disagree.
		if ( index != out.length) {
			throw new Error("Miscalculated data length (wrote " + index + " instead of " + out.length + ")");
		}

		return out;
	}
}
