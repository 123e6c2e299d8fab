package app.lifecycle.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.internal.measurement.zzjw;
import com.google.android.gms.internal.measurement.zzlg;

import org.junit.Test;

public class MessageInfoTest {
    @Test
    public void rawMessageInfoReadsOneAndMultiCharacterFlags() {
        zzlg instance = new zzjw();
        RawMessageInfo proto2 = new RawMessageInfo(instance, "\u0003rest", new Object[0]);
        assertEquals(3, proto2.flags);
        assertTrue(proto2.isProto2());
        assertEquals(1, proto2.getSyntax());
        assertSame(instance, proto2.getDefaultInstance());
        RawMessageInfo wide = new RawMessageInfo(instance, "\uE005\u0003", new Object[0]);
        assertEquals(5 | (3 << 13), wide.flags);
        assertFalse(wide.isProto2());
        RawMessageInfo three = new RawMessageInfo(instance, "\uE002\uE001\u0001", new Object[0]);
        assertEquals(2 | (1 << 13) | (1 << 26), three.flags);
        assertEquals(2, three.getSyntax());
    }

    @Test
    public void keysCompareTargetsByIdentity() {
        String target = "t";
        assertEquals(new IdentityKey(target, 1), new IdentityKey(target, 1));
        assertEquals(new IdentityKey(target, 1).hashCode(), new IdentityKey(target, 1).hashCode());
        assertNotEquals(new IdentityKey(target, 1), new IdentityKey(target, 2));
        assertNotEquals(new IdentityKey(target, 1), new IdentityKey(new String("t"), 1));
    }

    @Test
    public void checkersAcceptOnlyKnownValuesAndFullSchemaIsAbsent() {
        assertTrue(EnumValueChecker.instance.a(3));
        assertFalse(EnumValueChecker.instance.a(4));
        assertTrue(AltEnumValueChecker.instance.a(2));
        assertFalse(AltEnumValueChecker.instance.a(3));
        assertFalse(AltEnumValueChecker.instance.a(-1));
        assertNull(ExtensionSchemas.FULL);
        assertFalse(ExtensionSchemas.LITE.isSupportedMessage(new zzlg() {}));
    }
}
