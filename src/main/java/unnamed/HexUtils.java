/*
 * Converts bytes to and from hexadecimal text. toHex writes two uppercase digits per byte, and
 * hexToBytes reads them back in pairs. dumpHex lays a byte range out as 16-byte lines, each with
 * an offset label, grouped hex columns and a printable-character column. For null input toHex and
 * dumpHex return an empty string, while hexToBytes returns null.
 */
package unnamed;

/**
 * 
 * 数据的二进制数、十六进制转换
 */
public final class HexUtils
{

    /**
     * Uppercase digits indexed by a 4-bit value from 0 to 15.
     */
    private static final char HEX_DIGITS[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
        'A', 'B', 'C', 'D', 'E', 'F'
    };

    public HexUtils()
    {
    }

    public static String toHex(byte data[])
    {
        if(data == null || data.length == 0)
            return "";
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < data.length; i++)
        {
            // Shift binds tighter than &, so this is (b >> 4) & 0xf; the mask drops sign-extended
            // bits, so byte -1 gives index 15 twice and writes FF.
            builder.append(HEX_DIGITS[data[i] >> 4 & 0xf]);
            builder.append(HEX_DIGITS[data[i] & 0xf]);
        }

        return builder.toString();
    }

    public static byte[] hexToBytes(String s)
    {
        if(s == null)
            return null;
        char chars[] = s.toCharArray();
        // Two characters make one byte, so with an odd length the last character is ignored.
        byte result[] = new byte[chars.length / 2];
        for(int i = 0; i < result.length; i++)
        {
            int value = Character.digit(chars[i * 2], 16);
            int low = Character.digit(chars[i * 2 + 1], 16);
            value = (value << 4) | low;
            // Maps 128..255 onto the signed byte range; for example FF gives 255, which is stored
            // as -1.
            if(value > 127)
                value -= 256;
            result[i] = (byte)value;
        }

        return result;
    }

    public static String dumpHex(byte data[])
    {
        if(data == null)
            return "";
        else
            return dumpHex(data, 0, data.length);
    }

    public static String dumpHex(byte data[], int offset, int length)
    {
        if(data == null || data.length == 0)
            return "";
        // A start past the end is pulled back to the last byte, and the length is then cut to what
        // remains. For example, 10 bytes at offset 12 with length 5 dump only the byte at index 9.
        if(offset >= data.length)
            offset = data.length - 1;
        if(length > data.length - offset)
            length = data.length - offset;
        StringBuffer buffer = new StringBuffer();
        byte lineBytes[] = new byte[18];
        char hexChars[] = new char[4];
        char offsetChars[] = new char[8];
        // Number of whole 16-byte lines and of leftover bytes; a length of 20 gives one full line
        // plus a last line of 4 bytes.
        int fullLines = length >> 4;
        int remainder = length & 0xf;
        int line = 0;
        do
        {
            if(line >= fullLines)
                break;
            int lineOffset = line << 4;
            offsetChars[0] = HEX_DIGITS[lineOffset >> 12 & 0xf];
            offsetChars[1] = HEX_DIGITS[lineOffset >> 8 & 0xf];
            offsetChars[2] = HEX_DIGITS[lineOffset >> 4 & 0xf];
            offsetChars[3] = HEX_DIGITS[lineOffset & 0xf];
            buffer.append((new StringBuilder(String.valueOf(new String(offsetChars, 0, 4)))).append(": ").toString());
            for(int col = 0; col < 16; col++)
            {
                lineBytes[col] = data[offset + lineOffset + col];
                hexChars[0] = HEX_DIGITS[lineBytes[col] >> 4 & 0xf];
                hexChars[1] = HEX_DIGITS[lineBytes[col] & 0xf];
                buffer.append(hexChars[0]);
                buffer.append(hexChars[1]);
                buffer.append(' ');
                // An extra space after every fourth byte splits the hex column into groups of
                // four.
                if(col == 3 || col == 7 || col == 11)
                    buffer.append(' ');
                // Bytes outside printable ASCII 32..126, including every negative byte, show as a
                // dot in the text column.
                if(lineBytes[col] < 32 || lineBytes[col] > 126)
                    lineBytes[col] = 46;
            }

            // Only the first 16 entries of lineBytes form the text column.
            buffer.append((new StringBuilder(" ; ")).append(new String(lineBytes, 0, 16)).append("\n").toString());
            line++;
        } while(true);

        if(remainder > 0)
        {
            int lineOffset = line << 4;
            offsetChars[0] = HEX_DIGITS[lineOffset >> 12 & 0xf];
            offsetChars[1] = HEX_DIGITS[lineOffset >> 8 & 0xf];
            offsetChars[2] = HEX_DIGITS[lineOffset >> 4 & 0xf];
            offsetChars[3] = HEX_DIGITS[lineOffset & 0xf];
            buffer.append((new StringBuilder(String.valueOf(new String(offsetChars, 0, 4)))).append(": ").toString());
            int col;
            for(col = 0; col < remainder; col++)
            {
                lineBytes[col] = data[offset + lineOffset + col];
                hexChars[0] = HEX_DIGITS[lineBytes[col] >> 4 & 0xf];
                hexChars[1] = HEX_DIGITS[lineBytes[col] & 0xf];
                buffer.append(hexChars[0]);
                buffer.append(hexChars[1]);
                buffer.append(' ');
                if(col == 3 || col == 7 || col == 11)
                    buffer.append(' ');
                if(lineBytes[col] < 32 || lineBytes[col] > 126)
                    lineBytes[col] = 46;
            }

            // Pad the last line to the full width
            for(; col < 16; col++)
            {
                // Three spaces stand for each missing hex cell's two digits and separator, and the
                // group gaps are added as well, so the text column lines up with the full lines.
                lineBytes[col] = 32;
                buffer.append("   ");
                if(col == 3 || col == 7 || col == 11)
                    buffer.append(" ");
            }

            buffer.append((new StringBuilder(" ; ")).append(new String(lineBytes, 0, 16)).append("\n").toString());
        }
        return buffer.toString();
    }
}
