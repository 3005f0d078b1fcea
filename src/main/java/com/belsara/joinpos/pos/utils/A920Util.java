/*
 * Builds framed command packets for a payment terminal reached over TCP, sends them and turns the
 * reply into a JSONObject. Each request builder puts an id and a type into a JSON object and
 * passes its text to makeCommand. makeCommand wraps that text with a length header, fixed markers
 * and a checksum byte from xor. commandSet opens a socket, writes one packet, reads one line back,
 * splits it with returnResponseCode and merges the payload JSON with the response and command
 * codes. judgeError then reads the type, method and resultCode of that JSON, and the brand tables
 * map terminal brand codes to positions and display names.
 */
package com.belsara.joinpos.pos.utils;

import android.os.SystemClock;

import com.belsara.joinpos.pos.beans.Receipt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class A920Util {
    static String[] methodString = {"nmcredit","unionpay", "jrem_em", "sbps_qr" };
    /**
     * Each row pairs a brand code sent by the terminal with its display name; getBrand returns a
     * row's 1-based position, so reordering rows changes those numbers.
     */
    public static String[][] creditBrand = {{"1", "VISA"}, {"2", "Mastercard"}, {"3", "JCB"}, {"4", "AMEX"}, {"5", "Diners"}, {"6", "Discover"}, {"7", "UNIONPay"}, {"99", "指定なし"}};
    public static String[][] emoneyBrand = {{"107", "交通系"}, {"108", "楽天Edy"}, {"109", "iD"}, {"110", "WAON"}, {"111", "nanaco"}, {"112", "QUIC Pay"}, {"99", "指定なし"}};
    public static String[][] qrBrand = {{"1", "Alipay"}, {"2", "WeChatPay"}, {"3", "銀聯QR"}, {"4", "LINE Pay"}, {"9", "楽天ペイ"}, {"11", "d払い"}, {"12", "PayPay"}, {"15", "メルペイ"}, {"16","auPay"}, {"18","Quoカードペイ"}, {"24","J-Coin Pay"}, {"89", "JKO PAY"}, {"90", "Smart code"}, {"91", "Alipay＋"}, {"99", "指定なし"}};

    // socket接続アドレス
    public static InetSocketAddress getSocketAddress(String ip) {
        // The terminal port is fixed; only the host varies.
        return new InetSocketAddress(ip, 9999);
    }

    // ヘキサコード変換(デバッグ用)
    public static String convertHexString(String str) {
        StringBuilder hexString = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Casting to byte keeps only the low 8 bits of each char, so each char prints as
            // exactly two hex digits after 0x, followed by a comma.
            String hexValue = String.format("0x%02x,", (byte) c);
            hexString.append(hexValue);
        }
        return hexString.toString();
    }

    // ヘキサコード変換(デバッグ用)
    public static String convertHexArray(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte b: bytes) {
            String hexValue = String.format("0x%02x,", b);
            hexString.append(hexValue);
        }
        return hexString.toString();
    }

    // XOR(BCC)計算
    public static byte xor(String cmdstr) {
        // The checksum starts from 0xFF and XORs every UTF-8 byte of the text; callers pass only
        // the header and payload, so the frame markers are not part of it.
        byte bcc = (byte) 0xFF;
        for (byte b : cmdstr.getBytes(StandardCharsets.UTF_8)) {
            bcc ^= b;
        }
        return bcc;
    }

    // コマンドセット(支払い系)
    public static byte[] makeCommand(String cmdstr) {
        // The header is a six-digit zero-padded payload length, four spaces and P1, 12 chars in
        // all; a 20-char payload gives 000020 followed by the spaces and P1.
        String cmd = String.format("%06d    P1%s", cmdstr.length(), cmdstr);
        byte bcc = xor(cmd);
        // The size is 2 prefix bytes + 12 header chars + payload + 2 trailer bytes + 1 checksum;
        // for a 20-char payload that is 37 bytes, with the checksum at index 36. The length counts
        // chars, so each payload char is written as one byte.
        byte[] byteArray = new byte[cmdstr.length() + 17];
        byteArray[0] = 0x10;
        byteArray[1] = 0x02;

        int count = 2;
        for (char b : cmd.toCharArray()) {
            byteArray[count++] = (byte) b;
        }

        byteArray[count++] = 0x10;
        byteArray[count++] = 0x03;
        byteArray[count] = bcc;
        return byteArray;
    }

    // コマンドセット(ステータス確認用)
    public static byte[] makeCommandPP() {
        // A status query carries no payload, so the length field is zero and the frame is 12
        // header chars plus 5 framing bytes, 17 in all.
        String cmd = "000000    PP";
        byte bcc = xor(cmd);
        byte[] byteArray = new byte[17];
        byteArray[0] = 0x10;
        byteArray[1] = 0x02;

        int count = 2;
        for (char b : cmd.toCharArray()) {
            byteArray[count++] = (byte) b;
        }

        byteArray[count++] = 0x10;
        byteArray[count++] = 0x03;
        byteArray[count] = bcc;
        return byteArray;
    }

    /**
     * Splits a reply line: chars 2-8 hold the payload length, 8-12 the response code, 12-14 the
     * command code, and the payload begins at 14. Returns null when the length field is not a
     * number; a line too short for these fields throws instead.
     */
    public static String[] returnResponseCode(String str) {
        try {
            String[] res = new String[3];
            int dataLength = Integer.parseInt(str.substring(2,8));
            res[0] = str.substring(8,12);
            res[1] = str.substring(12,14);
            res[2] = "";
            if(dataLength > 0) {
                int strlength = str.length();
                // When the line is shorter than a full frame, the payload runs up to three chars
                // before its end; for length 30 and a 40-char line that is chars 14 to 37,
                // otherwise 14 to 44.
                if (strlength < (dataLength + 17)) {
                    res[2] = str.substring(14, strlength - 3);
                } else {
                    res[2] = str.substring(14, dataLength + 14);
                }
            }
            return res;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 1.通信チェック
    public static byte[] communicationCheck(int id) throws JSONException {
        JSONObject obj = new JSONObject();
        // The id is sent as a decimal string, not a JSON number, in every request.
        obj.put("id", String.format("%d", id));
        obj.put("type", "communication");
        return makeCommand(obj.toString());
    }

    // 2.日次集計・中間集計
    public static byte[] dailyClose(int id, boolean dailyClose) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", String.format("%d", id));
        if(dailyClose) {
            obj.put("type", "daily_total");
        }
        else {
            obj.put("type", "intermediate_total");
        }
        return makeCommand(obj.toString());
    }

    // 3.直前取引確認
    public static byte[] confirmLatestTrade(int id, String checkId) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", String.format("%d", id));
        obj.put("type", "latesttrade");
        obj.put("check_id", checkId);
        return makeCommand(obj.toString());
    }

    // 4.取引明細再印字
    public static byte[] receiptReprint(int id, String method, String tradeKey) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", String.format("%d", id));
        obj.put("type", "print");
        obj.put("method", method);
        obj.put("tradeKey", tradeKey);
        obj.put("receiptPrint", false);
        return makeCommand(obj.toString());
    }

    // 5.訓練モード
    public static byte[] trainingMode(int id, int mode) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", String.format("%d", id));
        obj.put("type", "training");
        // Only 1 turns training mode on; any other value turns it off.
        if(mode == 1) {
            obj.put("mode", true);
        }
        else {
            obj.put("mode", false);
        }
        return makeCommand(obj.toString());
    }

    // 1.支払い
    public static byte[] salesConfirm(int id, int amount, int method, boolean isReceiptPrint) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", String.format("%d", id));
        obj.put("type", "sales");
        obj.put("amount", amount);
        // Method codes 1, 2 and 3 here match the values judgeError returns on success for the same
        // methods; any other code sends UNDEFINED.
        switch (method) {
            case 1:
                obj.put("method", "nmcredit");
                break;
            case 2:
                obj.put("method", "jrem_em");
                break;
            case 3:
                obj.put("method", "sbps_qr");
                break;
            default:
                obj.put("method", "UNDEFINED");
                break;
        }
        obj.put("receiptPrint", isReceiptPrint);
        return makeCommand(obj.toString());
    }

    // 2.返金
    public static byte[] refund(int id, Receipt receipt, boolean isReceiptPrint) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", String.format("%d", id));
        obj.put("type", "refund");
        // When both amounts are positive, the e-money block runs second and its amount and method
        // replace the credit ones; the trade key always comes from the credit card transaction id.
        if(receipt.getCreditCard() > 0) {
            obj.put("amount", receipt.getCreditCard());
            obj.put("method", "nmcredit");
        }
        if(receipt.getEmoney() > 0) {
            obj.put("amount", receipt.getEmoney());
            obj.put("method", "jrem_em");
        }
        obj.put("tradeKey", receipt.getCreditCardPaymentTransactionId());
        obj.put("receiptPrint", isReceiptPrint);
        return makeCommand(obj.toString());
    }

    // 3.残高照会
    public static byte[] balance(int id, String brand) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", String.format("%d", id));
        obj.put("type", "balance");
        obj.put("method", "jrem_em");
        obj.put("brand", brand);
        return makeCommand(obj.toString());
    }

    // コマンド送信(socket接続部分)
    public static JSONObject commandSet(InetSocketAddress isa, byte[] cmd) {
        String result = null;
        Socket socket;
        JSONObject resultJson = new JSONObject();
        socket = new Socket();
        BufferedReader br = null;

        try {
            // The connection waits up to 5000 ms; a timeout or refusal throws and is reported as
            // responseCode 9999 by the catch block.
            socket.connect(isa, 5000);
            if(!socket.isConnected()) {
                // socket接続失敗
                resultJson.put("responseCode", "soket open error");
                return resultJson;
            }
            OutputStream os = socket.getOutputStream();
            os.write(cmd);
            os.flush();

            // コマンド結果取得
            br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Exactly one line is read, so the reply must end with a line break, or readLine waits
            // until the terminal closes the stream.
            result = br.readLine();

            // socket切断
            br.close();
            socket.close();

            // A null split result or a payload that is not valid JSON throws here and ends in the
            // 9999 response. The codes are put after parsing, so they are added to the payload
            // object.
            String[] res = returnResponseCode(result);
            if(!res[2].isEmpty()) {
                resultJson = new JSONObject(res[2]);
            }
            resultJson.put("responseCode", res[0]);
            resultJson.put("commandCode", res[1]);
            // socket開放待ち
            SystemClock.sleep(100);
            return resultJson;

        } catch (Exception e) {
            //例外処理
            e.printStackTrace();
            try {
                // Any failure yields the exception text under MSG and 9999 as responseCode, so
                // failures reach callers as JSON rather than as exceptions.
                resultJson.put("MSG", e.toString());
                resultJson.put("responseCode", "9999");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return resultJson;
    }

    // brand取得
    public static int getBrand(String brandCode, int kind) {
        // Returns the 1-based row of the code in the table chosen by kind (1 credit, 2 e-money, 3
        // QR), or 0 when kind is other or the code is absent; e-money code 109 gives 3.
        int index = 0;
        if(kind == 1) {
            for (String[] brand : creditBrand) {
                index++;
                if (brand[0].equals(brandCode)) {
                    return index;
                }
            }
        }
        else if(kind == 2) {
            for (String[] brand : emoneyBrand) {
                index++;
                if (brand[0].equals(brandCode)) {
                    return index;
                }
            }
        }
        else if(kind ==3) {
            for (String[] brand : qrBrand) {
                index++;
                if (brand[0].equals(brandCode)) {
                    return index;
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup as getBrand, but it returns the display name, or an empty string when nothing
     * matches.
     */
    public static String getBrandName(String brandCode, int kind) {
        if(kind == 1) {
            for (String[] brand : creditBrand) {
                if (brand[0].equals(brandCode)) {
                    return brand[1];
                }
            }
        }
        else if(kind == 2) {
            for (String[] brand : emoneyBrand) {
                if (brand[0].equals(brandCode)) {
                    return brand[1];
                }
            }
        }
        else if(kind ==3) {
            for (String[] brand : qrBrand) {
                if (brand[0].equals(brandCode)) {
                    return brand[1];
                }
            }
        }
        return "";
    }

    // 結果判断
    // 戻り値：成功時 成功したコマンド
    // 　　　　失敗時 -2
    public static int judgeError(JSONObject json) {
        try {
            String method, result, type;
            // A missing type, resultCode or method key throws and returns -2.
            type = json.getString("type");
            result = json.getString("resultCode");
            // Java matches the named cases whatever their position, so the default branch only
            // handles types not listed below, such as sales, refund and balance.
            switch (type) {
                default:
                    method = json.getString("method");
                    switch (method) {
                        case "jrem_em":
                            if (result.equals("0100")) {
                                return 2;
                            }
                            break;
                        case "nmcredit":
                            if (result.equals("LC0000")) {
                                return 1;
                            }
                            break;
                        case "sbps_qr":
                            if (result.equals("0000")) {
                                return 3;
                            }
                            break;
                        default:
                            // Unknown methods use the credit success code.
                            if (result.equals("LC0000")) {
                                return 1;
                            }
                    }
                    break;
                case "daily_total":
                case "intermediate_total":
                case "latesttrade":
                case "training":
                    // Totals, latest trade and training results all report success as 1 with code
                    // LC0000.
                    if (json.getString("resultCode").equals("LC0000")) {
                        return 1;
                    }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
        return -2;
    }
}
