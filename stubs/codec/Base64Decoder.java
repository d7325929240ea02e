package codec;

/**
 * Stand-in for the Base64 decoder of the outside "codec" library (not served); only the member
 * CryptoUtils calls, on java.util.Base64.
 */
public class Base64Decoder {

    public byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
