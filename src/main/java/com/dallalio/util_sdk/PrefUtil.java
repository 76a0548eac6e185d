/*
 * Wraps one SharedPreferences file behind a lazily created shared instance. Strings are stored
 * as-is, while objects are Java-serialized and kept as uppercase hex via bytesToHexString and
 * StringToBytes. The static helpers convert between bytes and hex text and build command frames.
 * subCommand joins a fixed hex prefix, a random nonce, the Secret.secret code of the MAC and nonce
 * tail, and trailing bytes, then appends a getXor checksum computed through hexStringToByte and
 * ByteToString.
 */
package com.dallalio.util_sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dallalio.bel_sdk.HssyBleConst;
import com.dallalio.bel_sdk.Secret;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.security.SecureRandom;

public class PrefUtil {
    /**
     * Name of the file every method opens; initPrefName replaces it for all later calls on the
     * shared instance.
     */
    private String mPrefName = "com.dallalio.utilsdk";
    private static PrefUtil mInstance;

    /**
     * Protected so subclasses such as PrefUtilEx can exist; getInstance always builds a plain
     * PrefUtil.
     */
    protected PrefUtil() {
    }

    public static PrefUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PrefUtil();
        }
        return mInstance;
    }
    public void initPrefName(String prefName) {
        mPrefName = prefName;
    }

    public void setPreferences(Context context, String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously and its success result is
        // ignored.
        SharedPreferences sPref = context.getSharedPreferences(mPrefName, 0);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getPreference(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(mPrefName, 0);
        // A missing key reads as the empty string, the same as a stored empty value.
        String value = preferences.getString(key, "");

        return value;
    }

    public void clearPreference(Context context, String key) {
        SharedPreferences sPref = context.getSharedPreferences(mPrefName, 0);
        SharedPreferences.Editor editor = sPref.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 保存对象
     */
    public void saveObject(Context context, String key, Object obj) {
        SharedPreferences preferences = context.getSharedPreferences(mPrefName, 0);
        SharedPreferences.Editor sharedata = preferences.edit();
        try {
            // Serialization needs obj and everything it references to be Serializable;
            // NotSerializableException is an IOException and lands in the catch below.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            // 将对象写入字节流
            os.writeObject(obj);
            // 将字节流编码成十六进制字符串
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            sharedata.putString(key, bytesToHexString);

            sharedata.commit();

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.getInstance().w("mtx", "保存obj失败");
            // The empty string replaces any earlier value, and readObject treats empty as absent
            // and returns null.
            sharedata.putString(key, "");
            sharedata.commit();
        }
    }

    /**
     * 获取对象
     */
    public Object readObject(Context context, String key) {
        // Stays null for a missing or empty key and after any caught stream or class-loading
        // error, which is only logged.
        Object obj = null;
        try {
            SharedPreferences preferences = context.getSharedPreferences(mPrefName, 0);
            if (preferences.contains(key)) {
                String string = preferences.getString(key, "");
                if (TextUtils.isEmpty(string)) {

                } else {
                    // StringToBytes expects the hex written by saveObject and yields null for
                    // odd-length or non-hex text.
                    byte[] stringToBytes = StringToBytes(string);
                    ByteArrayInputStream bis = new ByteArrayInputStream(stringToBytes);
                    ObjectInputStream is = new ObjectInputStream(bis);
                    // 返回反序列化得到的对象
                    obj = is.readObject();
                }
            }
        } catch (StreamCorruptedException e) {
            // StreamCorruptedException is a subclass of IOException, so it has to be caught before
            // it.
            LogUtil.getInstance().w(getClass().toString(), e.toString());
        } catch (IOException e) {
            LogUtil.getInstance().w(getClass().toString(), e.toString());
        } catch (ClassNotFoundException e) {
            LogUtil.getInstance().w(getClass().toString(), e.toString());
        }

        return obj;
    }

    /**
     * Copies count bytes from begin; the range must lie inside src, or arraycopy throws.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * Each byte is masked to 0..255 and padded to two uppercase digits: -1 gives FF and 10 gives
     * 0A, so the output is twice as long as the input.
     */
    public static String bytesToHexString(byte[] bArray){
        String sTemp;
        if (bArray == null)
            return null;
        if (bArray.length == 0)
            return "";
        StringBuffer sb = new StringBuffer(bArray.length);
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 空格分隔的十六进制命令转 byte
     * @return 将十六进制的其字符型数据转换为对应的十进制整数，其中16进制表示从a 到 f的范围是10至15并且不区分大小写
     */
    public static byte[] HexCommandtoByte(byte[] nStr){
        // Decodes with the platform charset and splits on single spaces; any token that is not
        // exactly two hex digits becomes 0, so "0A 1 FF" gives 0x0A, 0, -1.
        if (nStr == null)
            return null;

        int nLength = nStr.length;
        String byteString = new String(nStr, 0, nLength);
        String[] bs = byteString.split(" ");
        byte[] ret = new byte[bs.length];

        for (int i = 0; i < ret.length; i++) {
            String strTemp = bs[i];
            if (strTemp.length() != 2)
                ret[i] = 0;
            else {
                try {
                    ret[i] = (byte) Integer.parseInt(strTemp, 16);
                } catch (Exception e) {
                    ret[i] = 0;
                }
            }
        }
        return ret;
    }

    private static final char[] DIGITS_UPPER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 十六进制字符串转 byte
     */
    public static byte[] hexStringToByte(String hex) {
        // Two characters make one byte, and a trailing odd character is ignored; only uppercase
        // digits work, since charToByte maps anything else to -1.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // charToByte returns a byte that is widened to int before the shift: "4A" gives 4 << 4
            // | 10 = 0x4A.
            result[i] = (byte) (charToByte(achar[pos]) << 4 | charToByte(achar[pos + 1]));
        }
        return result;
    }

    /**
     * 各个命令函数裸码
     */
    public static String subCommand(String mac, HssyBleConst.OperType type, int time) {
        // Stays empty for any type with no case below.
        String command = "";
        StringBuilder nonce = new StringBuilder();
        StringBuilder str2 = new StringBuilder();
        SecureRandom random = new SecureRandom();
        // Each number 10..99 has two decimal digits, so the nonce is always 16 characters, all
        // valid hex, filling 8 frame bytes.
        for (int i = 0; i < 8; i++) {
            nonce.append(random.nextInt(90) + 10);
        }
        // The last four nonce characters are mixed with the MAC by Secret.secret, which returns
        // uppercase hex.
        String end = nonce.substring(12, 16);
        switch (type) {
            case read:
                command = "4853535912001402" + nonce + Secret.secret(mac, end) + "45";
                // The XOR of every byte so far is appended as two uppercase hex digits, then a
                // final 0A; hexStringToByte relies on the text being uppercase.
                command = command + ByteToString(getXor(hexStringToByte(command))) + "0A";
                break;
            case version:
                command = "4853535912001407" + nonce + Secret.secret(mac, end) + "45";
                command = command + ByteToString(getXor(hexStringToByte(command))) + "0A";
                break;
            case configure:
                command = "485353591500141005" + nonce + Secret.secret(mac, end) + "961E45";
                command = command + ByteToString(getXor(hexStringToByte(command))) + "0A";
                break;
            case cry:
                command = "48535359130014040F" + nonce + Secret.secret(mac, end) + "45";
                command = command + ByteToString(getXor(hexStringToByte(command))) + "0A";
                break;
            case log:
                // time is written as exactly four hex digits by picking a prefix with enough
                // padding zeros: 300 is 12C, so this chain adds one 0 to give 012C; values outside
                // 1..65535 become 0000.
                if(time > 0 && time < 16){
                    command = "485353591400140A000" + Integer.toHexString(time).toUpperCase() + nonce + Secret.secret(mac, end) + "45";
                }else if(time > 15 && time < 256){
                    command = "485353591400140A00" + Integer.toHexString(time).toUpperCase() + nonce + Secret.secret(mac, end) + "45";
                }else if(time > 255 && time < 4096){
                    command = "485353591400140A0" + Integer.toHexString(time).toUpperCase() + nonce + Secret.secret(mac, end) + "45";
                }else if(time > 4095 && time < 65536){
                    command = "485353591400140A" + Integer.toHexString(time).toUpperCase() + nonce + Secret.secret(mac, end) + "45";
                }else
                    command = "485353591400140A0000" + nonce + Secret.secret(mac, end) + "45";
                command = command + ByteToString(getXor(hexStringToByte(command))) + "0A";
                break;
            case apprise:
                command = str2.append("485353591300140104").append(nonce).append(Secret.secret(mac, end)).append("45").toString();
                command = command + ByteToString(getXor(hexStringToByte(command))) + "0A";
                break;
            case appdrop:
                command = "485353591300140103" + nonce + Secret.secret(mac, end) + "45";
                command = command + ByteToString(getXor(hexStringToByte(command))) + "0A";
                break;
            case rise:
                command = str2.append("485353591300140102").append(nonce).append(Secret.secret(mac, end)).append("45").toString();
                command = command + ByteToString(getXor(hexStringToByte(command))) + "0A";
                break;
            case drop:
                command = "485353591300140101" + nonce + Secret.secret(mac, end) + "45";
                command = command + ByteToString(getXor(hexStringToByte(command))) + "0A";
                break;
            case clear:
                command = str2.append("485353591300140C05").append(nonce).append(Secret.secret(mac, end)).append("45").toString();
                command = command + ByteToString(getXor(hexStringToByte(command))) + "0A";
                break;
            default:
                break;
        }
        return command;
    }

    /**
     * 获取校验和
     * @param datas   16进制字节数组
     * @return        校验和
     */
    public static byte getXor(byte[] datas){
        // XOR of all bytes starting from the first, so an empty array throws; {0x12, 0x34} gives
        // 0x26.
        byte temp=datas[0];
        for (int i = 1; i < datas.length; i++) {
            temp ^= datas[i];
        }
        return temp;
    }


    /**
     * Masking with 0xF0 before the unsigned shift keeps sign extension out of the high nibble:
     * (byte) 0xA5 gives "A5".
     */
    public static String ByteToString(final byte dec){

        return String.valueOf(DIGITS_UPPER[(dec & 0xF0) >>> 4]) + String.valueOf(DIGITS_UPPER[dec & 0xF]);

    }
    private static byte charToByte(char c) {
        // Position in the uppercase digit string, so lowercase or any other character gives -1.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);

        return b;
    }

    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] StringToBytes(String hexString) {
        // Uppercases and trims first, then returns null for odd length or any non-hex character;
        // each loop pass consumes two characters.
        byte[] retData = null;
        hexString = hexString.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;// 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); //// 两位16进制数中的第一位(高位*16)
            int int_ch1;
            // Subtracting 48 maps '0'..'9' to 0..9 and subtracting 55 maps 'A'..'F' to 10..15; the
            // high digit is then scaled by 16.
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16; //// 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16; //// A 的Ascll - 65
            else
                return null;
            i++;
            char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = (hex_char2 - 48); //// 0 的Ascll - 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55; //// A 的Ascll - 65
            else
                return null;
            int_ch = int_ch1 + int_ch2;
            // i is odd after the extra increment, so i / 2 indexes this pair: "1F" stores 16 + 15
            // = 31 at 0.
            retData[i / 2] = (byte) int_ch;// 将转化后的数放入Byte里
        }
        return retData;
    }
}
