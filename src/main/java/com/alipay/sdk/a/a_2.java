/*
 * Decodes standard Base64 text ('A' to 'Z', 'a' to 'z', '0' to '9', '+', '/', with '=' padding)
 * into bytes. The public decoder first squeezes out spaces, tabs and line breaks. It then turns
 * each four-character group into three bytes through the value table a, which the static
 * initializer fills before any call can run. The last group is handled on its own because only it
 * may carry one or two '=' characters, which shorten the result by two or one byte. Input that
 * fails the length, alphabet or padding checks gives null.
 */
package com.alipay.sdk.a;

/**
 * Base64 decoding.
 */
public final class a_2{
    // Base64 alphabet by value
    private static final char[] b=new char[64];
    // Value of each ASCII character, -1 where it is not part of the alphabet
    private static final byte[] a=new byte[128];

    // Whether the character is the padding character
    private static boolean a(final char ch){
        return ch=='=';
    }

    // Decodes a Base64 string, ignoring whitespace; null if the input is not valid
    public static byte[] a(String encodedString){
        if(encodedString==null){
            return null;
        }
        // The characters that are not whitespace are compacted in place at the front of this
        // array, and index ends up as their count; anything past it is ignored. For example,
        // "QQ==\r\n" leaves index at 4.
        char[] tempChars=encodedString.toCharArray();
        int index=0;
        if(tempChars!=null){
            for(int i1=0,length=tempChars.length;i1<length;i1++){
                final char ch=tempChars[i1];
                if((ch==' ')||(ch=='\r')||(ch=='\n')||(ch=='\t')){
                    continue;
                }
                tempChars[index++]=tempChars[i1];
            }
        }
        // Only whole groups of four are accepted, so a 3-character input such as "QQ=" returns
        // null.
        if(index%4!=0){
            return null;
        }
        final int quantumCount=index/4;
        if(quantumCount==0){
            return new byte[0];
        }

        // Sized for full groups; when the last group has padding, the bytes are copied into a
        // shorter array below.
        final byte[] dataBytes=new byte[3*quantumCount];
        int encodedIndex=0;
        int dataIndex=0;
        // Every group except the last must hold alphabet characters only, so a '=' here makes the
        // method return null.
        for(int i=0;i<quantumCount-1;i++){
            final char char1=tempChars[encodedIndex++];
            if(!b(char1)){
                return null;
            }
            final char char2=tempChars[encodedIndex++];
            if(!b(char2)){
                return null;
            }
            final char char3=tempChars[encodedIndex++];
            if(!b(char3)){
                return null;
            }
            final char char4=tempChars[encodedIndex++];
            if(!b(char4)){
                return null;
            }
            final byte by1=a[char1];
            final byte by2=a[char2];
            final byte by3=a[char3];
            final byte by4=a[char4];
            // Four 6-bit values are packed big-endian into three bytes, and each byte cast drops
            // the bits shifted above 8.
            dataBytes[dataIndex++]=(byte)((by1<<2)|(by2>>4));
            dataBytes[dataIndex++]=(byte)(((by2&0xf)<<4)|((by3>>2)&0xf));
            dataBytes[dataIndex++]=(byte)((by3<<6)|by4);
        }
        final char char5=tempChars[encodedIndex++];
        if(!b(char5)){
            return null;
        }
        final char char6=tempChars[encodedIndex++];
        if(!b(char6)){
            return null;
        }
        byte[] bytes=null;
        final byte by5=a[char5];
        final byte by6=a[char6];
        char char7=tempChars[encodedIndex++];
        char char8=tempChars[encodedIndex++];
        if(b(char7)&&b(char8)){
            final byte by7=a[char7];
            final byte by8=a[char8];
            dataBytes[dataIndex++]=(byte)((by5<<2)|(by6>>4));
            dataBytes[dataIndex++]=(byte)(((by6&0xf)<<4)|((by7>>2)&0xf));
            dataBytes[dataIndex++]=(byte)((by7<<6)|by8);
            bytes=dataBytes;
        }else if(a(char7)&&a(char8)){
            // With two padding characters only 8 bits are encoded, so the low four bits of the
            // second value must be zero. For "QQ==" both values are 16, the check passes, and the
            // single byte is (16<<2)|(16>>4) = 65.
            if((by6&0x0F)!=0){
                return null;
            }
            final byte[] tmp=new byte[(quantumCount-1)*3+1];
            System.arraycopy(dataBytes,0,tmp,0,(quantumCount-1)*3);
            tmp[dataIndex]=(byte)((by5<<2)|(by6>>4));
            bytes=tmp;
        }else if(!a(char7)&&a(char8)){
            final byte by7=a[char7];
            // With one padding character 16 bits are encoded, so the low two bits of the third
            // value must be zero.
            if((by7&0x03)!=0){
                return null;
            }
            final byte[] tmp=new byte[(quantumCount-1)*3+2];
            System.arraycopy(dataBytes,0,tmp,0,(quantumCount-1)*3);
            tmp[dataIndex++]=(byte)((by5<<2)|(by6>>4));
            tmp[dataIndex]=(byte)(((by6&0xf)<<4)|((by7>>2)&0xf));
            bytes=tmp;
        }


        // bytes is still null when the last group matches none of the three shapes, for example
        // '=' followed by a data character.
        return bytes;
    }


    // Whether the character belongs to the Base64 alphabet
    private static boolean b(final char ch){
        // The ch<128 test keeps non-ASCII characters from indexing past the 128-entry table.
        return ch<128&&a[ch]!=-1;
    }

    static{
        for(int i=0;i<128;i++){
            a[i]=-1;
        }
        for(int i=(byte)'Z';i>=(byte)'A';i--){
            a[i]=(byte)(i-(byte)'A');
        }
        for(int i=(byte)'z';i>=(byte)'a';i--){
            a[i]=(byte)(i-(byte)'a'+26);
        }
        for(int i=(byte)'9';i>=(byte)'0';i--){
            a[i]=(byte)(i-(byte)'0'+52);
        }
        a['+']=(byte)62;
        a['/']=(byte)63;
        for(int index=0;index<=25;index++){
            b[index]=(char)('A'+index);
        }
        for(int i=26,j=0;i<=51;i++,j++){
            b[i]=(char)('a'+j);
        }
        for(int i=52,j=0;i<=61;i++,j++){
            b[i]=(char)('0'+j);
        }
        b[62]='+';
        b[63]='/';
    }
}
