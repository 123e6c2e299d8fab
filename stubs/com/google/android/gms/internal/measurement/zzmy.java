// Stand-in for the Google measurement service's internal type zzmy: the type of a protocol
// message field; d() gives the Java type its values must have.
package com.google.android.gms.internal.measurement;

public enum zzmy {
    INT32(JavaType.INT),
    INT64(JavaType.LONG),
    FLOAT(JavaType.FLOAT),
    DOUBLE(JavaType.DOUBLE),
    BOOL(JavaType.BOOLEAN),
    STRING(JavaType.STRING),
    BYTES(JavaType.BYTE_STRING),
    ENUM(JavaType.ENUM),
    MESSAGE(JavaType.MESSAGE);

    /** In the order FieldSet.checkFieldValueType switches on. */
    public enum JavaType { INT, LONG, FLOAT, DOUBLE, BOOLEAN, STRING, BYTE_STRING, ENUM, MESSAGE }

    private final JavaType javaType;

    zzmy(JavaType javaType) {
        this.javaType = javaType;
    }

    public JavaType d() {
        return javaType;
    }
}
