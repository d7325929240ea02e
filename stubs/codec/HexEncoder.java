package codec;

/**
 * Stand-in for the encoder of the outside "codec" library (not served); only the member
 * CryptoUtils calls. Its output is read back by CryptoUtils.decrypt3Des through Base64Decoder
 * (the app's stored values round-trip through both), and the caller strips line breaks from it,
 * so it writes line-wrapped Base64 (java.util.Base64 MIME encoder).
 */
public class HexEncoder {

    public String encode(byte[] data) {
        return java.util.Base64.getMimeEncoder().encodeToString(data);
    }
}
