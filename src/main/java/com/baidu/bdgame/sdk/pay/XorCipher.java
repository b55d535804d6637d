/*
 * Flips every bit of a string's default-charset bytes and hex-encodes the result; decode undoes
 * both steps, because XOR with the same mask reverses itself. (byte)0xFFFFFFFF and (byte)0xFF are
 * both -1, so the two masks match.
 */
package com.baidu.bdgame.sdk.pay;

public class XorCipher
{
    public static String encode(String data)
    {
        // Only encode checks for null; decode passes its input straight to hexToBytes.
        if(data == null){
            return null;
        }
        byte[] source = data.getBytes();
        for(int i=0;i< source.length; ++i){
            source[i] ^= (byte)0xFF;
        }
        String result = EncodeUtil.bytesToHex(source);
        return result;
    }

    public static String decode(String data)
    {
        byte[] source = EncodeUtil.hexToBytes(data);
        for(int i=0;i<source.length; ++i){
            source[i] ^= (byte)0xFFFFFFFF;
        }
        String result = new String(source);
        return result;
    }
}
