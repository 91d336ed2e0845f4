/*
 * Lets a value encoder write exactly one value for the field that ProtobufEncoder.encodeValue put
 * in currentField. The encoder owns one instance and resets valueWritten, currentField and
 * skipDefault before each use. A second write within the same use throws h7.b_2. Each write
 * forwards to the encoder with the stored field and skipDefault.
 */
package protobuf;

import java.io.IOException;

public final class ValueEncoderContext implements h7.g_2 {
    public h7.c_2 currentField;
    public final ProtobufEncoder encoder;
    public boolean skipDefault = false;
    public boolean valueWritten = false;

    public ValueEncoderContext(ProtobufEncoder protobufEncoder) {
        this.encoder = protobufEncoder;
    }

    @Override
    public final h7.g_2 b(String value) throws IOException {
        if (this.valueWritten) {
            throw new h7.b_2("Cannot encode a second value in the ValueEncoderContext");
        }
        // The flag is set before encoding, so a value that fails to encode still counts as
        // written.
        this.valueWritten = true;
        this.encoder.encodeValue(this.currentField, value, this.skipDefault);
        return this;
    }

    @Override
    public final h7.g_2 c(boolean value) throws IOException {
        if (this.valueWritten) {
            throw new h7.b_2("Cannot encode a second value in the ValueEncoderContext");
        }
        this.valueWritten = true;
        // true becomes 1 and false becomes 0; with skipDefault set, false writes nothing.
        this.encoder.encodeInt(this.currentField, value ? 1 : 0, this.skipDefault);
        return this;
    }
}
