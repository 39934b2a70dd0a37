/*
 * Encodes text as reversed hexadecimal and decodes it back; encrypt and decrypt simply delegate to
 * toHex and fromHex, which form the matching pair.
 */
package com.sytetor.pokerboss.util;

public class SimpleObfuscation
{
	public static String encrypt(String str)
	{
		return toHex(str);
	}

	public static String decrypt(String str)
	{
		return fromHex(str);
	}

	public static String fromHex(String s)
	{
		byte[] bytes = new byte[s.length() / 2];
		// Restores digit order before pairing, so "14" becomes "41" and parses to byte 0x41, which
		// the platform default charset turns back into 'A'.
		StringBuffer tempString = new StringBuffer(s).reverse();

		for (int i = 0; i < bytes.length; i++)
		{
			String part = tempString.substring(i*2, i*2 + 2);
			Integer valueOf = Integer.valueOf(part, 16);
			byte byteValue = valueOf.byteValue();
			bytes[i] = byteValue;
		}
		return new String(bytes);
	}

	private static final String HEX = "0123456789ABCDEF";

	public static String toHex(String str)
	{
		StringBuffer buff = new StringBuffer();

		for (char chr : str.toCharArray())
		{
			appendHex(buff, chr);
		}

		// The hex text is stored reversed; fromHex reverses it back
		buff.reverse();
		return buff.toString();
	}

	private static void appendHex(StringBuffer buff, char chr)
	{
		// Emits bits 4-7 then bits 0-3 of the char, so only its low eight bits are kept; 'A'
		// (0x41) gives "41".
		buff.append(HEX.charAt((chr >> 4) & 0xf)).append(HEX.charAt(chr & 0xf));
	}
}
