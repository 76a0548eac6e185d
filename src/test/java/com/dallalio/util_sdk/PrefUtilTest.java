/*
 * Checks PrefUtil.subCommand frames by rebuilding the expected frame from its own parts: the known
 * header for each operation, the nonce read back from the frame, Secret.secret of MAC and the
 * nonce's last four digits, and the tail. The XOR checksum of that body follows, then a closing
 * 0A. It also checks that Secret.secret gives the same result for the same inputs and changes with
 * either input.
 */
package com.dallalio.util_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallalio.bel_sdk.HssyBleConst;
import com.dallalio.bel_sdk.Secret;

import org.junit.Test;

/** The BLE lock frames: header, nonce, the secret of MAC and nonce, 0x45, XOR of all before, 0x0A. */
public class PrefUtilTest {
    private static final String MAC = "A1B2C3D4E5F6";

    private static void assertFrame(String frame, String header, String tail) {
        assertTrue(frame, frame.startsWith(header));
        // The nonce cannot be predicted, so it is read back from the 16 characters after the
        // header.
        String nonce = frame.substring(header.length(), header.length() + 16);
        // Sixteen decimal digits whose first digit is never zero.
        assertTrue(nonce, nonce.matches("[1-9][0-9]{15}"));
        // Only the last four digits of the nonce feed the secret.
        String secret = Secret.secret(MAC, nonce.substring(12, 16));
        assertEquals(16, secret.length());
        String body = header + nonce + secret + tail;
        // The four extra characters are two hex digits of checksum plus the closing 0A.
        assertEquals(body.length() + 4, frame.length());
        assertTrue(frame.startsWith(body));
        // The body's hex is turned into bytes, XORed together, and turned back into hex.
        String xor = PrefUtil.ByteToString(PrefUtil.getXor(PrefUtil.hexStringToByte(body)));
        assertEquals(body + xor + "0A", frame);
    }

    @Test
    public void commandFramesCarryHeaderNonceSecretAndChecksum() {
        assertFrame(PrefUtil.subCommand(MAC, HssyBleConst.OperType.read, 0), "4853535912001402", "45");
        // The configure frame has a longer tail than the other operations.
        assertFrame(PrefUtil.subCommand(MAC, HssyBleConst.OperType.configure, 0), "485353591500141005", "961E45");
        assertFrame(PrefUtil.subCommand(MAC, HssyBleConst.OperType.apprise, 0), "485353591300140104", "45");
        assertFrame(PrefUtil.subCommand(MAC, HssyBleConst.OperType.appdrop, 0), "485353591300140103", "45");
        assertFrame(PrefUtil.subCommand(MAC, HssyBleConst.OperType.clear, 0), "485353591300140C05", "45");
    }

    @Test
    public void logFrameCarriesTheCountInTwoBytes() {
        // The count goes out as two big-endian bytes: 10 gives 000A, 200 gives 00C8, and 0 gives
        // 0000.
        assertFrame(PrefUtil.subCommand(MAC, HssyBleConst.OperType.log, 10), "485353591400140A000A", "45");
        assertFrame(PrefUtil.subCommand(MAC, HssyBleConst.OperType.log, 200), "485353591400140A00C8", "45");
        assertFrame(PrefUtil.subCommand(MAC, HssyBleConst.OperType.log, 0), "485353591400140A0000", "45");
    }

    @Test
    public void secretDependsOnMacAndNonce() {
        String a = Secret.secret(MAC, "5723");
        assertEquals(a, Secret.secret(MAC, "5723"));
        // Changing one nonce digit or one MAC digit must change the secret.
        assertTrue(!a.equals(Secret.secret(MAC, "5724")));
        assertTrue(!a.equals(Secret.secret("A1B2C3D4E5F7", "5723")));
    }
}
