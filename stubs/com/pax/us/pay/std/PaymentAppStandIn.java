// Stand-in for the terminal's payment app (a host program this repo cannot hold), bound by
// BroadPosConnection. Its shape is read off what the SDK sends and parses: it checks each request
// frame, posts the prompts its caller set on the main looper, records and checks the answers,
// reads the card on its reader, and computes each result from the request, the answers and its
// journal of approvals. Its caller, playing the terminal, sets the prompts, the card, the PIN and
// the version.
package com.pax.us.pay.std;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.pax.ecr.ipc.BatchListener2;
import com.pax.ecr.ipc.ECRTransBridge;
import com.pax.ecr.ipc.TransListener;
import com.pax.ecr.ipc.TransResultHandler;
import com.pax.posdk.logging.AmountFormatter;
import com.pax.posdk.logging.RsaCipher;
import com.pax.posdk.util2.TransUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PaymentAppStandIn extends ECRTransBridge.ECRTransBridgeStub {
    private static final String FS = "\u001c", US = "\u001f";
    private static final List<String> LISTS = Arrays.asList("AID", "CHOOSE_EBT_TYPE", "TAX_REASON", "SELECT_BY_PASS",
            "CHOOSE_EMV_APP", "SELECT_SUB_TRANS_TYPE", "SURCHARGE_FEE", "DISPLAY_BALANCE");
    /** Steps the app only registers for: the stand-in goes on by itself and reports them done. */
    private static final List<String> SELF = Arrays.asList("TRANS_ONLINE", "ENTER_PIN", "START_EMV", "WARN_REMOVE_CARD",
            "BATCH_CLOSE_START", "BATCH_UPLOADING");
    private static final List<String> NOTICES = Arrays.asList("SHOW_ADJUST_AMOUNT", "BATCH_UPLOAD_FINISH");
    /** Answers that land in a field of their own in the result; the rest come back as extras. */
    private static final List<String> PLACED = Arrays.asList("AMOUNT", "TIP", "CASH_BACK", "TAX", "INVOICE", "AUTH_CODE",
            "EXP_DATE", "TRANS_NO", "VOUCHER", "CARD_INFO", "CARD_NUM_ALL_DIGIT", "VCODE");
    private static final List<String> TENDERS = Arrays.asList("CREDIT", "DEBIT", "EBT", "GIFT", "LOYALTY", "CASH");
    /** The tenders a batch counts, in the order of its counts and amounts. */
    private static final List<String> BATCH_TENDERS = Arrays.asList("CREDIT", "DEBIT", "EBT", "GIFT", "CASH");

    public String version = "3";
    /** The card on the reader: number, expiry, entry mode. */
    public String[] card = {"4111111111111111", "1230", "4"};
    /** A card status event sent before the card is read, such as FALLBACK_INSERT; null for none. */
    public String cardStatus;
    /** What is typed on the PIN pad, one ADD_PIN_CHAR a digit; 'C' sends CLEAR_PIN. */
    public String pin = "1234";
    /** Each answer the SDK sent, as "STATE code". */
    public final List<String> heard = new ArrayList<>();
    public final List<Approval> journal = new ArrayList<>();
    public final Map<String, String> settings = new HashMap<>();
    public boolean safMode;

    /** The prompts of each run, as prompt() adds them; clear it to set others. */
    public final List<String[]> prompts = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String[] keys = newKeys();
    private int nextRef = 1, batchNum = 1;

    // the run in progress
    private Events events;
    private String command, appKey;
    private String[] fields;
    private int step;
    private boolean ended, cardRead;
    private String[] readCard;
    private final Map<String, String> answers = new HashMap<>(), answers2 = new HashMap<>();

    /** Adds a prompt shown during the next runs: its state, then its list items or value and value2. */
    public PaymentAppStandIn prompt(String state, String... payload) {
        String[] p = new String[payload.length + 1];
        p[0] = state;
        System.arraycopy(payload, 0, p, 1, payload.length);
        prompts.add(p);
        return this;
    }

    public static class Approval {
        public String ref, tender, transType, card, entryMode, expiry, ecrRef, invoice, auth, timestamp;
        public long amount, tip, cashBack;
        public boolean held;
    }

    private interface Events {
        void start(String json, TransResultHandler handler) throws RemoteException;

        void progress(String json, TransResultHandler handler) throws RemoteException;

        void fail(String json, TransResultHandler handler) throws RemoteException;

        void end(String result) throws RemoteException;
    }

    @Override
    public String getVersion() {
        return json("public_key", keys[0], "version", version).toString();
    }

    @Override
    public void setTransListener(String request, final TransListener listener) {
        begin(request, new Events() {
            public void start(String json, TransResultHandler handler) throws RemoteException {
                listener.onTransStart(json, handler);
            }

            public void progress(String json, TransResultHandler handler) throws RemoteException {
                listener.onTransProgress(json, handler);
            }

            public void fail(String json, TransResultHandler handler) throws RemoteException {
                listener.onTransEnd(json, handler);
            }

            public void end(String result) throws RemoteException {
                listener.onTransError(result);
            }
        });
    }

    @Override
    public void setBatchListener(String request, final BatchListener2 listener) {
        begin(request, new Events() {
            public void start(String json, TransResultHandler handler) throws RemoteException {
                listener.onBatchStart(json, handler);
            }

            public void progress(String json, TransResultHandler handler) throws RemoteException {
                listener.onBatchData(json, handler);
            }

            public void fail(String json, TransResultHandler handler) throws RemoteException {
                listener.onBatchEnd(json, handler);
            }

            public void end(String result) throws RemoteException {
                listener.onBatchError(result);
            }
        });
    }

    /** Settings, answered at once: DO_SETTING stores them, GET_SETTING gives them back. */
    @Override
    public String getTransStatus(String request) {
        try {
            JSONObject req = new JSONObject(request);
            JSONObject msg = req.getJSONObject("msg");
            if ("M02".equals(msg.getString("command"))) {
                return json("code", "000000", "msg", "OK", "data", json("user_name", settings.get("user_name"),
                        "user_password", crypt(settings.get("user_password"), req.getString("public_key"), 0),
                        "device_id", settings.get("device_id"))).toString();
            }
            JSONObject data = msg.getJSONObject("data");
            if (data.optString("user_name").isEmpty()) {
                return json("code", "103500", "msg", "USER NAME INVALID").toString();
            }
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String key = it.next();
                settings.put(key, data.getString(key));
            }
            settings.put("user_password", crypt(data.optString("user_password"), keys[1], 3));
            return json("code", "000000", "msg", "OK").toString();
        } catch (JSONException e) {
            return json("code", "100300", "msg", "FORMAT ERROR").toString();
        }
    }

    private void begin(String request, Events events) {
        this.events = events;
        step = 0;
        ended = cardRead = false;
        readCard = null;
        answers.clear();
        answers2.clear();
        try {
            JSONObject req = new JSONObject(request);
            appKey = req.getString("public_key");
            String msg = req.getString("msg");
            String body = msg.substring(1, msg.length() - 2);
            fields = body.split(FS, -1);
            command = fields[0];
            if (msg.charAt(0) != '\u0002' || msg.charAt(msg.length() - 2) != '\u0003'
                    || TransUtil.computeLrc(body + '\u0003') != msg.charAt(msg.length() - 1)) {
                finish("100300", "FORMAT ERROR");
                return;
            }
        } catch (JSONException | RuntimeException e) {
            command = "X00";
            finish("100300", "FORMAT ERROR");
            return;
        }
        ask();
    }

    /** Posts the next prompt, or the result once none is left. */
    private void ask() {
        if (step == prompts.size()) {
            post(new Runnable() {
                public void run() {
                    result();
                }
            });
            return;
        }
        final String[] p = prompts.get(step);
        final String state = p[0];
        post(new Runnable() {
            public void run() {
                send(state, promptJson(p));
                if (SELF.contains(state)) {
                    if ("ENTER_PIN".equals(state)) {
                        for (char c : pin.toCharArray()) {
                            notice(new String[]{c == 'C' ? "CLEAR_PIN" : "ADD_PIN_CHAR"});
                        }
                    } else if ("START_EMV".equals(state) || "BATCH_UPLOADING".equals(state)) {
                        String[] message = p.clone();
                        message[0] = "START_EMV".equals(state) ? "UPDATE_EMV_MSG" : "BATCH_UPDATE_MSG";
                        notice(message);
                    }
                    done(state);
                } else if (NOTICES.contains(state)) {
                    step++;
                    ask();
                } else if ("CARD_INFO".equals(state) && "1".equals(version)) {
                    read(card);
                }
            }
        });
    }

    private void notice(final String[] p) {
        post(new Runnable() {
            public void run() {
                send(p[0], promptJson(p));
            }
        });
    }

    private void send(final String state, JSONObject event) {
        if (ended) {
            return;
        }
        try {
            events.start(event.toString(), new TransResultHandler.TransResultHandlerStub() {
                @Override
                public void onResult(String json) {
                    answer(state, json);
                }
            });
        } catch (RemoteException e) {
            ended = true;
        }
    }

    private JSONObject promptJson(String[] p) {
        JSONObject event = json("state", p[0], "version", version);
        try {
            if (LISTS.contains(p[0])) {
                event.put("list", new JSONArray(Arrays.asList(p).subList(1, p.length)));
            } else if ("DISPLAY_TRANS_INFO".equals(p[0])) {
                event.put("code", "").put("data", rawFrame(paymentResult(false)));
            } else if (p.length > 1) {
                event.put("value", p[1]).put("value2", p.length > 2 ? p[2] : "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return event;
    }

    /** Reports the step done, then goes on with the next prompt. */
    private void done(final String state) {
        post(new Runnable() {
            public void run() {
                try {
                    if (!ended) {
                        events.progress(json("state", state, "value", "000000").toString(), null);
                    }
                } catch (RemoteException e) {
                    ended = true;
                }
                step++;
                ask();
            }
        });
    }

    private void answer(final String state, String json) {
        if (ended) {
            return;
        }
        JSONObject a = json(json);
        String code = a.optString("code"), value = a.optString("value"), value2 = a.optString("value2");
        heard.add(state + " " + code);
        if ("-3".equals(code)) {
            finish("100200", "ABORTED");
        } else if ("CARD_INFO".equals(state)) {
            if ("-199999".equals(code) && cardStatus != null) {
                post(new Runnable() {
                    public void run() {
                        send(state, json("state", state, "version", version, "data",
                                json("code", "104800", "data", json("cardStatus", cardStatus)).toString()));
                        post(new Runnable() {
                            public void run() {
                                read(card);
                            }
                        });
                    }
                });
            } else if ("0".equals(code)) {
                String number = crypt(value, keys[1], 3);
                if (number.isEmpty()) {
                    refuse(state, "101200", "INVALID CARD NUMBER");
                } else {
                    read(new String[]{number, "", "0"});
                }
            } else {
                read(card);
            }
        } else {
            String[] refusal = check(state, value);
            if (refusal != null) {
                refuse(state, refusal[0], refusal[1]);
                return;
            }
            if (LISTS.contains(state) && !value.isEmpty()) {
                value = prompts.get(step)[Integer.parseInt(value) + 1];
            }
            answers.put(state, value);
            answers2.put(state, value2);
            done(state);
        }
    }

    /** The code and text of a refused answer, or null when it is taken. */
    private String[] check(String state, String value) {
        if (LISTS.contains(state) && !value.isEmpty()) {
            int position = Integer.parseInt(value);
            return position < 0 || position >= prompts.get(step).length - 1 ? new String[]{"105500", "WRONG POSITION"} : null;
        }
        if (!value.isEmpty()) {
            String last4 = (readCard == null ? card : readCard)[0];
            return "CARD_NUM_LAST_4_DIGIT".equals(state) && !last4.endsWith(value) ? new String[]{"101200", "INVALID CARD NUMBER"} : null;
        }
        switch (state) {
            case "CLERK_ID":
                return new String[]{"105200", "CLERK ID EMPTY"};
            case "INVOICE":
                return new String[]{"101404", "INVOICE INVALID"};
            case "ZIP_CODE":
                return new String[]{"105100", "ZIP CODE ERROR"};
            case "AUTH_CODE":
                return new String[]{"105300", "AUTH CODE INVALID"};
            default:
                return null;
        }
    }

    private void refuse(final String state, final String code, final String text) {
        post(new Runnable() {
            public void run() {
                try {
                    events.fail(json("state", state, "value", code, "value2", text).toString(), null);
                } catch (RemoteException e) {
                    ended = true;
                }
                ask();
            }
        });
    }

    private void read(String[] card) {
        if (!cardRead) {
            cardRead = true;
            readCard = card;
            done("CARD_INFO");
        }
    }

    private void finish(String code, String text) {
        end(new String[]{respond(), code, text});
    }

    /** Ends the run with the result frame. */
    private void end(String[] result) {
        ended = true;
        try {
            events.end(frame(result));
        } catch (RemoteException ignored) {
            // the app is gone
        }
    }

    private String respond() {
        return command.charAt(0) + String.format("%02d", Integer.parseInt(command.substring(1)) + 1);
    }

    /** The result of the run, computed from the request, the answers and the journal. */
    private void result() {
        if (ended) {
            return;
        }
        String[] result;
        switch (command.charAt(0)) {
            case 'T':
                result = paymentResult(true);
                break;
            case 'B':
                result = batchResult();
                break;
            case 'A':
                safMode = "A54".equals(command) ? !"".equals(fields[2]) && !"0".equals(fields[2]) : safMode;
                result = "A00".equals(command) ? ok(Build.SERIAL, Build.MODEL, Build.VERSION.RELEASE) : ok();
                break;
            default:
                result = reportResult();
        }
        end(result);
    }

    private String[] ok(String... rest) {
        String[] result = new String[rest.length + 3];
        result[0] = respond();
        result[1] = "000000";
        result[2] = "OK";
        System.arraycopy(rest, 0, result, 3, rest.length);
        return result;
    }

    /** The payment's result; only a committed one takes a reference number and enters the journal. */
    private String[] paymentResult(boolean commit) {
        boolean cash = "T10".equals(command);
        String[] amounts = (fields[3] + US + US + US + US + US).split(US, -1);
        String[] ref = (fields[cash ? 4 : 5] + US + US + US + US).split(US, -1);
        Approval a = new Approval();
        a.tender = TENDERS.get(Integer.parseInt(command.substring(1)) / 2);
        a.transType = fields[2];
        a.amount = cents(answers.containsKey("AMOUNT") ? answers.get("AMOUNT") : amounts[0]);
        a.tip = cents(answers.containsKey("TIP") ? answers.get("TIP") : amounts[1]);
        a.cashBack = cents(answers.containsKey("CASH_BACK") ? answers.get("CASH_BACK") : amounts[2]);
        long tax = cents(answers.containsKey("TAX") ? answers.get("TAX") : answers2.containsKey("CUSTOMER_CODE_AND_TAX")
                ? answers2.get("CUSTOMER_CODE_AND_TAX") : amounts[4]);
        String[] card = readCard == null ? (cash ? new String[]{"", "", ""} : this.card) : readCard;
        a.card = answers.containsKey("CARD_NUM_ALL_DIGIT") ? answers.get("CARD_NUM_ALL_DIGIT") : card[0];
        a.entryMode = card[2];
        a.expiry = answers.containsKey("EXP_DATE") ? answers.get("EXP_DATE") : card[1];
        a.ecrRef = ref[0];
        a.invoice = answers.containsKey("INVOICE") ? answers.get("INVOICE") : ref[1];
        a.auth = answers.containsKey("AUTH_CODE") ? answers.get("AUTH_CODE") : ref[2];
        a.timestamp = stamp();
        String orig = answers.containsKey("TRANS_NO") ? answers.get("TRANS_NO") : ref[3];
        if (!orig.isEmpty()) {
            Approval original = find(orig);
            if (original == null) {
                return new String[]{respond(), "103300", "TRANSACTION NOT FOUND"};
            }
            if (!"RETURN".equals(name(a.transType))) {
                a.amount = a.amount == 0 ? original.amount : a.amount;
                journal.remove(commit ? original : null);
            }
        }
        a.ref = String.valueOf(commit ? nextRef++ : nextRef);
        a.auth = a.auth.isEmpty() ? "A" + a.ref : a.auth;
        a.held = safMode;
        if (commit && (orig.isEmpty() || "RETURN".equals(name(a.transType)))) {
            journal.add(a);
        }
        StringBuilder extras = new StringBuilder();
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (!PLACED.contains(answer.getKey()) && !answer.getValue().isEmpty()) {
                extras.append(answer.getKey()).append('=').append(answer.getValue()).append(US);
                String second = answers2.get(answer.getKey());
                extras.append(second.isEmpty() ? "" : answer.getKey() + "2=" + second + US);
            }
        }
        String[] head = ok(host(a), a.transType,
                join(a.amount + a.tip + a.cashBack, 0, a.tip, a.cashBack, amounts[3], tax),
                join(last4(a.card), a.entryMode, a.expiry, "", answers.containsKey("VOUCHER") ? answers.get("VOUCHER") : "", "",
                        brand(a.card), "", answers.containsKey("VCODE") ? "M" : ""),
                join(a.ref, a.ecrRef, a.timestamp, a.invoice));
        boolean full = "T01".equals(respond()) || AmountFormatter.parseVersion(version) < 3;
        String[] tail = full ? new String[]{answers.containsKey("ZIP_CODE") ? "Y" + US + "MATCH" : "", "", "", extras.toString()}
                : new String[]{extras.toString()};
        String[] result = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, result, head.length, tail.length);
        return result;
    }

    private String[] batchResult() {
        List<Approval> held = new ArrayList<>();
        long heldAmount = 0;
        for (Approval a : journal) {
            if (a.held) {
                held.add(a);
                heldAmount += signed(a);
            }
        }
        if ("B00".equals(command)) {
            long[] counts = new long[5], amounts = new long[5];
            for (Approval a : journal) {
                int tender = BATCH_TENDERS.indexOf(a.tender);
                if (tender >= 0) {
                    counts[tender]++;
                    amounts[tender] += signed(a);
                }
            }
            journal.clear();
            String batch = String.valueOf(batchNum++);
            return ok("00" + US + "OK" + US + US + US + US + batch, joinCounts(counts), joinCounts(amounts), stamp(),
                    "TID" + batch, "MID1", "");
        }
        if ("B08".equals(command)) {
            for (Approval a : held) {
                a.held = false;
            }
            return ok(String.valueOf(held.size()), String.valueOf(heldAmount), stamp(), String.valueOf(held.size()),
                    String.valueOf(heldAmount), "0", "0");
        }
        journal.removeAll(held);
        return ok(String.valueOf(held.size()));
    }

    private String[] reportResult() {
        if ("R00".equals(command)) {
            // credit: sale, forced, return, auth, postauth; debit: sale, return; EBT: sale, return, withdrawal
            String[][] groups = {{"SALE", "FORCED", "RETURN", "AUTH", "POSTAUTH"}, {"SALE", "RETURN"}, {"SALE", "RETURN", "WITHDRAWAL"}};
            StringBuilder totals = new StringBuilder();
            for (int g = 0; g < groups.length; g++) {
                for (String type : groups[g]) {
                    long count = 0, amount = 0;
                    for (Approval a : journal) {
                        if (TENDERS.indexOf(a.tender) == g && name(a.transType).equals(type)) {
                            count++;
                            amount += a.amount + a.tip + a.cashBack;
                        }
                    }
                    totals.append(count).append('=').append(amount).append('=');
                }
                totals.setCharAt(totals.length() - 1, '&');
            }
            return ok(key(TransUtil.cardTypeIds, fields[2]), totals.substring(0, totals.length() - 1));
        }
        if ("R02".equals(command)) {
            int record = fields[5].isEmpty() ? 0 : Integer.parseInt(fields[5]);
            if (record >= journal.size()) {
                return new String[]{respond(), "103300", "TRANSACTION NOT FOUND"};
            }
            Approval a = journal.get(record);
            return ok(String.valueOf(journal.size()), String.valueOf(record), host(a), a.tender, name(a.transType), "",
                    join(a.amount + a.tip + a.cashBack, 0, a.tip, a.cashBack), join(last4(a.card), a.entryMode, a.expiry, "",
                            "", "", brand(a.card)), join(a.ref, a.ecrRef, a.timestamp, a.invoice), "", "", "", "");
        }
        long[] counts = new long[8], amounts = new long[8];
        for (Approval a : journal) {
            int i = "R08".equals(command) ? TENDERS.indexOf(a.tender) : a.held ? brandIndex(a.card) : -1;
            if (i >= 0 && i < counts.length) {
                counts[i]++;
                amounts[i] += signed(a);
            }
        }
        int n = "R08".equals(command) ? 3 : 8;
        return ok(joinCounts(Arrays.copyOf(counts, n)), joinCounts(Arrays.copyOf(amounts, n)), stamp(),
                String.valueOf(batchNum));
    }

    private Approval find(String ref) {
        for (Approval a : journal) {
            if (a.ref.equals(ref)) {
                return a;
            }
        }
        return null;
    }

    private static String name(String typeId) {
        return key(TransUtil.transTypeIds, typeId);
    }

    /** The name the SDK's table gives the id. */
    private static String key(Map<String, Integer> table, String id) {
        for (Map.Entry<String, Integer> e : table.entrySet()) {
            if (String.valueOf(e.getValue()).equals(id)) {
                return e.getKey();
            }
        }
        return "";
    }

    private static long signed(Approval a) {
        return ("RETURN".equals(name(a.transType)) ? -1 : 1) * (a.amount + a.tip + a.cashBack);
    }

    private String host(Approval a) {
        return join("00", "APPROVAL", a.auth, a.ref, a.ref, batchNum);
    }

    /** The amount text the SDK sends ("12.34") or a request amount in cents, in cents. */
    private static long cents(String amount) {
        return amount.isEmpty() ? 0 : Long.parseLong(amount.replace(".", ""));
    }

    private static String last4(String number) {
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    private static final String[] BRANDS = {"VISA", "MASTERCARD", "AMEX", "DINERS", "DISCOVER", "JCB", "ENROUTE", "EXTENDED"};

    private static int brandIndex(String number) {
        String[] prefixes = {"4", "5", "34|37", "30|36|38", "6", "35", "2014|2149"};
        for (int i = 0; i < prefixes.length; i++) {
            if (number.matches("(" + prefixes[i] + ").*")) {
                return i;
            }
        }
        return 7;
    }

    private static String brand(String number) {
        return number.isEmpty() ? "" : BRANDS[brandIndex(number)];
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    private static String join(Object... parts) {
        StringBuilder s = new StringBuilder();
        for (Object part : parts) {
            s.append(US).append(part);
        }
        return s.substring(1);
    }

    private static String joinCounts(long[] values) {
        StringBuilder s = new StringBuilder();
        for (long v : values) {
            s.append('=').append(v);
        }
        return s.substring(1);
    }

    /** The end event around the result frame. */
    private static String frame(String[] result) {
        return json("code", "000000", "data", rawFrame(result)).toString();
    }

    /** STX, "0", the response command, "1.38", then the result's other fields, ETX and LRC. */
    private static String rawFrame(String[] result) {
        StringBuilder body = new StringBuilder("0" + FS + result[0] + FS + "1.38");
        for (int i = 1; i < result.length; i++) {
            body.append(FS).append(result[i]);
        }
        body.append('\u0003');
        return "\u0002" + body + TransUtil.computeLrc(body.toString());
    }

    private void post(Runnable task) {
        main.post(task);
    }

    private static JSONObject json(Object... pairs) {
        try {
            if (pairs.length == 1) {
                return new JSONObject((String) pairs[0]);
            }
            JSONObject o = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA in the SDK's chunked form: mode 0 encrypts with a public key, 3 decrypts with a private one. */
    private static String crypt(String text, String key, int mode) {
        try {
            byte[] out = RsaCipher.rsaCrypt(mode == 0 ? text.getBytes() : Base64.decode(text, Base64.DEFAULT), key, mode);
            return mode == 0 ? Base64.encodeToString(out, Base64.DEFAULT) : new String(out);
        } catch (Exception e) {
            return "";
        }
    }

    private static String[] newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            return new String[]{Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT),
                    Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT)};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
