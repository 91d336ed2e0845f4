/*
 * Writes objects in protocol buffer wire format to the stream held in output. Each field
 * descriptor stores an a_2 config under the e_2 key: its a is the field number, and the ordinal of
 * its b selects plain varint, zigzag varint or fixed width. encodeValue picks a branch from the
 * runtime type, covering text, collections as repeated fields, maps as nested entries, doubles,
 * floats, other numbers, booleans and byte arrays. Anything else goes to per-class encoders, to
 * value encoders through the shared ValueEncoderContext, to int encoding for c_2 and enum values,
 * or finally to the fallback encoder. Nested messages get their length prefix by running the
 * encoder twice: first into a CountingOutputStream swapped into output, then into the real stream.
 * Because output is swapped, calls on one instance must not overlap.
 */
package protobuf;

import i.k_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import protobuf.a_2;
import protobuf.c_2;
import protobuf.e_2;

public final class ProtobufEncoder implements h7.e_2 {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final h7.c_2 keyDescriptor;
    public static final j7.a_2 mapEntryEncoder;
    public static final h7.c_2 valueDescriptor;
    public final Map objectEncoders;
    public OutputStream output;
    public final h7.d_2 fallbackEncoder;
    public final Map valueEncoders;
    public final ValueEncoderContext valueContext = new ValueEncoderContext(this);

    static {
        // Builds the static "key" and "value" descriptors. Each keeps its a_2 config under e_2,
        // where getFieldNumber and the encode methods look it up; the builders receive 1 and 2
        // respectively.
        k_2 keyBuilder = k_2.b();
        keyBuilder.x = 1;
        a_2 keyProtobuf = keyBuilder.a();
        HashMap keyProperties = new HashMap<>();
        keyProperties.put(e_2.class, keyProtobuf);
        // Copying into an unmodifiable map keeps the shared static descriptor's properties fixed.
        keyDescriptor = new h7.c_2("key", Collections.unmodifiableMap(new HashMap<>(keyProperties)));
        k_2 valueBuilder = k_2.b();
        valueBuilder.x = 2;
        a_2 valueProtobuf = valueBuilder.a();
        HashMap valueProperties = new HashMap<>();
        valueProperties.put(e_2.class, valueProtobuf);
        valueDescriptor = new h7.c_2("value", Collections.unmodifiableMap(new HashMap<>(valueProperties)));
        // Shared by every instance; encodeValue passes it to encodeNested for each map entry.
        mapEntryEncoder = new j7.a_2(1);
    }

    public ProtobufEncoder(ByteArrayOutputStream byteArrayOutputStream, Map map, Map map2, h7.d_2 fallback) {
        // output starts as the given stream; encodeNested swaps it only for the length of one
        // measuring pass.
        this.output = byteArrayOutputStream;
        this.objectEncoders = map;
        this.valueEncoders = map2;
        this.fallbackEncoder = fallback;
    }

    public static int getFieldNumber(h7.c_2 descriptor) {
        // A missing config throws h7.b_2 rather than falling back to a default number.
        e_2 protobuf = (e_2) descriptor.b.get(e_2.class);
        if (protobuf != null) {
            return ((a_2) protobuf).a;
        }
        throw new h7.b_2("Field has no @Protobuf config");
    }

    @Override
    public final h7.e_2 a(h7.c_2 descriptor, long j) throws IOException {
        // Passes skipDefault true, so a zero long writes nothing.
        encodeLong(descriptor, j, true);
        return this;
    }

    @Override
    public final h7.e_2 d(h7.c_2 descriptor, Object obj) throws IOException {
        // Passes skipDefault true, so zero, false and empty values are omitted.
        encodeValue(descriptor, obj, true);
        return this;
    }

    /**
     * skipDefault skips the field when the value is zero. Ordinal 0 writes a plain varint, 1 a zigzag
     * varint, 2 a four-byte little-endian value.
     */
    public final void encodeInt(h7.c_2 descriptor, int i, boolean skipDefault) throws IOException {
        if (!skipDefault || i != 0) {
            e_2 protobuf = (e_2) descriptor.b.get(e_2.class);
            if (protobuf != null) {
                a_2 config = (a_2) protobuf;
                int ordinal = config.b.ordinal();
                int fieldNumber = config.a;
                if (ordinal == 0) {
                    // The tag is the field number shifted left three bits, with wire type 0 in the
                    // low bits; field 1 gives 8.
                    writeVarint32(fieldNumber << 3);
                    // A negative i goes out as its unsigned 32-bit pattern and takes five bytes.
                    writeVarint32(i);
                } else if (ordinal == 1) {
                    writeVarint32(fieldNumber << 3);
                    // Zigzag maps small magnitudes to small codes: 1 becomes 2, and -1 becomes
                    // (-1) ^ (-2) = 1.
                    writeVarint32((i >> 31) ^ (i << 1));
                } else if (ordinal == 2) {
                    // Wire type 5 marks four fixed bytes; field 2 gives the tag (2 << 3) | 5 = 21.
                    writeVarint32((fieldNumber << 3) | 5);
                    // Little-endian order, so the value 1 is written as 01 00 00 00.
                    this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array());
                }
            } else {
                throw new h7.b_2("Field has no @Protobuf config");
            }
        }
    }

    /**
     * Works like encodeInt on 64 bits. Ordinal 0 writes a plain varint of up to ten bytes, ordinal
     * 1 a zigzag varint, and ordinal 2 eight little-endian bytes under wire type 1.
     */
    public final void encodeLong(h7.c_2 descriptor, long j, boolean skipDefault) throws IOException {
        if (!skipDefault || j != 0) {
            e_2 protobuf = (e_2) descriptor.b.get(e_2.class);
            if (protobuf != null) {
                a_2 config = (a_2) protobuf;
                int ordinal = config.b.ordinal();
                int fieldNumber = config.a;
                if (ordinal == 0) {
                    writeVarint32(fieldNumber << 3);
                    writeVarint64(j);
                } else if (ordinal == 1) {
                    writeVarint32(fieldNumber << 3);
                    writeVarint64((j >> 63) ^ (j << 1));
                } else if (ordinal == 2) {
                    writeVarint32((fieldNumber << 3) | 1);
                    this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(j).array());
                }
            } else {
                throw new h7.b_2("Field has no @Protobuf config");
            }
        }
    }

    /**
     * Writes obj as a length-delimited field (wire type 2). The encoder runs once into a
     * CountingOutputStream to learn the length, then again into the real stream after the tag and
     * length, so it must write the same bytes both times. A nested call during the measuring pass
     * measures into its own counter and then writes into the outer one. Each level of nesting
     * therefore doubles the work: d levels mean 2^d runs of the innermost encoder.
     */
    public final void encodeNested(h7.d_2 encoder, h7.c_2 descriptor, Object obj, boolean skipDefault) throws IOException {
        CountingOutputStream countingOutputStream = new CountingOutputStream();
        countingOutputStream.byteCount = 0;
        try {
            OutputStream outputStream = this.output;
            this.output = countingOutputStream;
            try {
                encoder.a(obj, this);
                // output is restored before anything real is written, so the tag and length go to
                // the caller's stream.
                this.output = outputStream;
                long length = countingOutputStream.byteCount;
                countingOutputStream.close();
                // With skipDefault set, an object that encodes to zero bytes leaves no tag at all.
                // Without it, the tag and a length of 0 are still written.
                if (!skipDefault || length != 0) {
                    writeVarint32((getFieldNumber(descriptor) << 3) | 2);
                    writeVarint64(length);
                    encoder.a(obj, this);
                }
            } catch (Throwable th) {
                // Restores output on any failure, so the encoder is not left writing into the
                // counter.
                this.output = outputStream;
                throw th;
            }
        } catch (Throwable th2) {
            try {
                countingOutputStream.close();
            } catch (Throwable th3) {
                // A failure while closing is attached to the original error instead of replacing
                // it.
                th2.addSuppressed(th3);
            }
            throw th2;
        }
    }

    /**
     * Null writes nothing. With skipDefault set, zero numbers, false, and empty strings or byte arrays are
     * skipped. -0.0 equals 0.0, so it is skipped too.
     */
    public final void encodeValue(h7.c_2 descriptor, Object obj, boolean skipDefault) throws IOException {
        if (obj != null) {
            boolean isText = obj instanceof CharSequence;
            h7.d_2 mapEncoder = mapEntryEncoder;
            if (isText) {
                CharSequence charSequence = (CharSequence) obj;
                if (!skipDefault || charSequence.length() != 0) {
                    writeVarint32((getFieldNumber(descriptor) << 3) | 2);
                    // The length prefix counts UTF-8 bytes, not chars: "あ" has length 1 but writes
                    // a prefix of 3.
                    byte[] bytes = charSequence.toString().getBytes(UTF_8);
                    writeVarint32(bytes.length);
                    this.output.write(bytes);
                }
            } else if (obj instanceof Collection) {
                // Elements are written with skipDefault false, so zeros inside a collection still appear,
                // each under the same repeated tag.
                for (Object element : (Collection) obj) {
                    encodeValue(descriptor, element, false);
                }
            } else if (obj instanceof Map) {
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                    // Each entry becomes a nested message through mapEntryEncoder with skipDefault
                    // false, so every entry writes a tag even if its encoding is empty.
                    encodeNested(mapEncoder, descriptor, entry, false);
                }
            } else if (obj instanceof Double) {
                // Double and Float are tested before Number, so they get fixed-width encoding
                // instead of being cut down through longValue.
                double doubleValue = ((Double) obj).doubleValue();
                if (!skipDefault || doubleValue != 0.0d) {
                    // Wire type 1 marks eight fixed bytes.
                    writeVarint32((getFieldNumber(descriptor) << 3) | 1);
                    this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(doubleValue).array());
                }
            } else if (obj instanceof Float) {
                float floatValue = ((Float) obj).floatValue();
                if (!skipDefault || floatValue != 0.0f) {
                    // Wire type 5 marks four fixed bytes.
                    writeVarint32((getFieldNumber(descriptor) << 3) | 5);
                    this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
                }
            } else {
                int booleanValue = 1;
                if (obj instanceof Number) {
                    // Integer, Long and any other Number reach encodeLong through longValue and
                    // use the field's configured ordinal.
                    encodeLong(descriptor, ((Number) obj).longValue(), skipDefault);
                } else if (obj instanceof Boolean) {
                    if (!((Boolean) obj).booleanValue()) {
                        booleanValue = 0;
                    }
                    // A boolean is written as the int 1 or 0, so false is skipped when skipDefault
                    // is set.
                    encodeInt(descriptor, booleanValue, skipDefault);
                } else if (obj instanceof byte[]) {
                    byte[] bArr = (byte[]) obj;
                    if (!skipDefault || bArr.length != 0) {
                        writeVarint32((getFieldNumber(descriptor) << 3) | 2);
                        writeVarint32(bArr.length);
                        this.output.write(bArr);
                    }
                } else {
                    Class<?> cls = obj.getClass();
                    // The lookup is by exact runtime class, so a subclass is not found under its
                    // parent's entry.
                    h7.d_2 objectEncoder = (h7.d_2) this.objectEncoders.get(cls);
                    if (objectEncoder != null) {
                        encodeNested(objectEncoder, descriptor, obj, skipDefault);
                        return;
                    }
                    Class<?> cls2 = obj.getClass();
                    h7.a_2 valueEncoder = (h7.f_2) this.valueEncoders.get(cls2);
                    if (valueEncoder != null) {
                        ValueEncoderContext valueEncoderContext = this.valueContext;
                        // The shared context is reset for each value. valueWritten is cleared so
                        // one value can be written, and the field and skipDefault are set for this
                        // call.
                        valueEncoderContext.valueWritten = false;
                        valueEncoderContext.currentField = descriptor;
                        valueEncoderContext.skipDefault = skipDefault;
                        valueEncoder.a(obj, valueEncoderContext);
                    } else if (obj instanceof c_2) {
                        // c_2 and enum values always pass skipDefault true, so an x or ordinal of
                        // 0 is omitted even inside a collection.
                        encodeInt(descriptor, ((l3.c_2) obj).x, true);
                    } else if (obj instanceof Enum) {
                        encodeInt(descriptor, ((Enum) obj).ordinal(), true);
                    } else {
                        // Any other type is handed to the fallback encoder as a nested message.
                        encodeNested(this.fallbackEncoder, descriptor, obj, skipDefault);
                    }
                }
            }
        }
    }

    public final void writeVarint32(int i) throws IOException {
        // -128 masks every bit above the low seven. Each byte carries seven bits, low bits first,
        // with the high bit set while more bytes follow; 300 gives 0xAC then 0x02.
        while ((i & -128) != 0) {
            this.output.write((i & 127) | 128);
            i >>>= 7;
        }
        this.output.write(i & 127);
    }

    public final void writeVarint64(long j) throws IOException {
        while (true) {
            long j2 = j & -128;
            OutputStream outputStream = this.output;
            if (j2 != 0) {
                outputStream.write((((int) j) & 127) | 128);
                // The unsigned shift ends the loop for negative values too, after ten bytes.
                j >>>= 7;
            } else {
                outputStream.write(((int) j) & 127);
                return;
            }
        }
    }
}
