/*
 * Connects an app to an external payment service through BroadPosConnection and carries one
 * operation at a time. Each start* method opens a connection, packs a request and then gets either
 * one result (startSetting) or a stream of start, progress, end and error events. A start event
 * stores the service's state and reply handle in the singleton and dispatches to an EventHandler
 * chosen by that state. The app answers through the handle* methods, which reply on the stored
 * handle and register step callbacks that later progress and end events are routed to. finishTrans
 * reports the final response and clears the shared per-operation state.
 */
package com.pax.posdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.pax.ecr.ipc.BatchListener2;
import com.pax.ecr.ipc.TransListener;
import com.pax.ecr.ipc.TransResultHandler;
import com.pax.posdk.broadpos.BroadPosConnection;
import com.pax.posdk.broadpos.ResponseCallback;
import com.pax.posdk.broadpos.ServiceConstants;
import com.pax.posdk.callback.AddedPinCharHandler;
import com.pax.posdk.callback.BatchCloseStartHandler;
import com.pax.posdk.callback.BatchUpdateMessageHandler;
import com.pax.posdk.callback.CardEventHandler;
import com.pax.posdk.callback.CheckCardPresentHandler;
import com.pax.posdk.callback.CheckLocalDupHandler;
import com.pax.posdk.callback.ClearPinHandler;
import com.pax.posdk.callback.ConfirmSurchargeFeeHandler;
import com.pax.posdk.callback.ContinueBatchCloseHandler;
import com.pax.posdk.callback.CustomerCodeAndTaxAmountHandler;
import com.pax.posdk.callback.DisplayBalancesHandler;
import com.pax.posdk.callback.DisplayTransInfoHandler;
import com.pax.posdk.callback.EmvChooseAppHandler;
import com.pax.posdk.callback.EmvStartHandler;
import com.pax.posdk.callback.EnterAddressHandler;
import com.pax.posdk.callback.EnterAddressZipHandler;
import com.pax.posdk.callback.EnterAmountHandler;
import com.pax.posdk.callback.EnterAuthCodeHandler;
import com.pax.posdk.callback.EnterCardNumAllDigitsHandler;
import com.pax.posdk.callback.EnterCardNumLast4Handler;
import com.pax.posdk.callback.EnterCashBackHandler;
import com.pax.posdk.callback.EnterClerkIdHandler;
import com.pax.posdk.callback.EnterTransNumHandler;
import com.pax.posdk.callback.EnterVCodeHandler;
import com.pax.posdk.callback.EnterVoucherHandler;
import com.pax.posdk.callback.EnterZipCodeHandler;
import com.pax.posdk.callback.EventHandler;
import com.pax.posdk.callback.ExpiryDateHandler;
import com.pax.posdk.callback.GuestNumberHandler;
import com.pax.posdk.callback.InvoiceHandler;
import com.pax.posdk.callback.NoopBatchHandler;
import com.pax.posdk.callback.NoopPaymentHandler;
import com.pax.posdk.callback.PinStartHandler;
import com.pax.posdk.callback.RemoteCallbackHandler;
import com.pax.posdk.callback.RemoteRequestHandler;
import com.pax.posdk.callback.SelectAidHandler;
import com.pax.posdk.callback.SelectBypassReasonHandler;
import com.pax.posdk.callback.SelectEbtTypeHandler;
import com.pax.posdk.callback.SelectTaxReasonHandler;
import com.pax.posdk.callback.TableNumHandler;
import com.pax.posdk.callback.TaxAmountHandler;
import com.pax.posdk.callback.TipHandler;
import com.pax.posdk.callback.TransOnlineStartHandler;
import com.pax.posdk.callback.UpdateMessageHandler;
import com.pax.posdk.callback.UploadingTransHandler;
import com.pax.posdk.callback.WarnRemoveCardHandler;
import com.pax.posdk.callback.WarnUntippedHandler;
import com.pax.posdk.callback.WarnUploadFailTransHandler;
import com.pax.posdk.callback.WarnUploadTransHandler;
import com.pax.posdk.check.PackageVersionChecker;
import com.pax.posdk.logging.AmountFormatter;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.logging.JsonUtils;
import com.pax.posdk.logging.LogWrapper;
import com.pax.posdk.logging.RsaCipher;
import com.pax.posdk.logging.ThreadUtil;
import com.pax.posdk.request.TransManageRequest;
import com.pax.posdk.request.TransReportRequest;
import com.pax.posdk.request.TransSettingRequest;
import com.pax.posdk.request.TransactionRequest;
import com.pax.posdk.request.format.ResponseJsonBuilder;
import com.pax.posdk.request.holder.Pair;
import com.pax.posdk.response.TransBatchResponse;
import com.pax.posdk.response.TransManageResponse;
import com.pax.posdk.response.TransPaymentResponse;
import com.pax.posdk.response.TransReportResponse;
import com.pax.posdk.response.TransSettingResponse;
import com.pax.posdk.response.TransactionResponse;
import com.pax.posdk.response.parser.ResponseUtil;
import com.pax.posdk.util.PaxLogSetting;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaxTransLink {
    public static final String TAG = "PaxTransLink";
    /**
     * Host names accepted by init(Context, String, boolean). Each one is a key in the package map
     * built there, and any other value leaves the preferred package empty.
     */
    public static final String HOST_TRANS_IT = "TransIT";
    public static final String HOST_VANTIV = "Vantiv";
    public static final String HOST_OMAHA = "Omaha";
    public static final String HOST_NATIVE_BRIDGE_COMM = "BridgeComm";
    public static final String HOST_NATIVE_RAPID_CONNECT = "RapidConnect";
    /**
     * Step callbacks keyed by service state. A handle* method stores its callback under
     * currentState or under a fixed state. dispatchStepResponse and dispatchFailResponse look it
     * up by the state carried in each later event. finishTrans clears the map, so registrations do
     * not carry into the next operation.
     */
    private Map<String, PosdkMarker> stepCallbacks = new HashMap<>();
    /**
     * Latest callback given to registerStepCallback. It is written and cleared here, but lookups
     * use stepCallbacks instead.
     */
    private PosdkMarker currentStepCallback;
    /**
     * State string from the most recent start event. sendIfCurrentState checks replies against it,
     * abortTrans picks a handle by it, and most handle* methods register under it. finishTrans
     * does not reset it, so it keeps the last state until the next start event.
     */
    private String currentState;
    /**
     * Reply handles from start events, keyed by state. A later start event with the same state
     * replaces the earlier handle, and a reply for a state goes only to the handle stored here.
     */
    private Map<String, TransResultHandler> serviceHandles = new HashMap<>();
    /**
     * Handle from the most recent progress event. abortTrans uses it as the last fallback.
     */
    private TransResultHandler progressService;
    /**
     * The handle from the latest end event; abortTrans tries it before progressService.
     */
    private TransResultHandler endService;
    /**
     * Set by handleInputPinStart and read without a null check by the ADD_PIN_CHAR and CLEAR_PIN
     * handlers, so it must be set before those events arrive.
     */
    private EnterPinCallBack enterPinCallback;
    /**
     * Set by handleEMVStart or handleBatchUploadingTrans. The UPDATE_EMV_MSG and BATCH_UPDATE_MSG
     * handlers read it without a null check.
     */
    private UpdateMessageCallback updateMessageCallback;
    /**
     * Optional listener passed to the two-argument handleInputAccount. When it is set, the
     * CARD_INFO handler gives it every card event instead of sending its own reply.
     */
    private CardEventListener cardEventListener;
    private static PaxTransLink instance;
    /**
     * The "version" field of the latest start event. It is static and finishTrans does not reset
     * it. handleInputAccount skips its reply when the value is "1".
     */
    private static String transVersion = "";
    
    /**
     * Creates the instance on first use. The method is synchronized, so two threads calling it
     * first at the same moment still get the same object. Every start* method shares this
     * instance's maps and fields, so two operations running at once would read and clear each
     * other's state.
     */
    public static synchronized PaxTransLink getInstance() {
        if (instance == null) {
            instance = new PaxTransLink();
        }
        return instance;
    }

    private PaxTransLink() {
    }

    /**
     * Same as the three-argument form with an empty host. An empty host has no package mapping, so
     * the preferred package becomes "".
     */
    public static void init(Context context){
        init(context, "", false);
    }
    /**
     * Same as the three-argument form with an empty host and the given debug flag.
     */
    public static void init(Context context, boolean debug){
        init(context, "", debug);
    }
    /**
     * Configures logging, prepares RSA keys and sets which package BroadPosConnection prefers. It
     * then connects once and disconnects as soon as the connection is ready, sending nothing. A
     * connection error is only logged, so init returns normally and a failure shows up later in
     * the start* methods. Example: a host of "X" is not in the map, so packageMap.get returns null
     * and the preferred package is set to "".
     */
    public static void init(Context context, String host, boolean debug){
        // Log output is switched on or off from the debug flag before anything below logs.
        LogWrapper.setAllEnabled(debug);
        // Skipped when PaxLogSetting already reports itself initialised, so a repeated init keeps
        // the existing log setup. Otherwise logs go to a Logs folder under the app's external
        // files directory, with the file prefix "log_".
        if(!PaxLogSetting.getInstance().isInit()) {
            PaxLogSetting.init(context, true, true, context.getExternalFilesDir(null).getPath() + "/Logs", "log_");
        }
        FileLogger.debug(TAG, "init: version name:" + BuildConfig.VERSION_NAME + " version code:" + BuildConfig.VERSION_CODE);
        // handleInputCardNum later encrypts card numbers with RsaCipher, so its keys are prepared
        // here during init.
        RsaCipher.getKeys();
        final BroadPosConnection connection = new BroadPosConnection(context.getApplicationContext());
        // Maps a host name to the package of its payment application
        Map<String, String> packageMap = new HashMap<>();
        packageMap.put(HOST_TRANS_IT, "com.pax.us.pay.std.transit");
        packageMap.put(HOST_VANTIV, "com.pax.us.pay.std.vantiv");
        packageMap.put(HOST_OMAHA, "com.pax.us.pay.std.omaha");
        packageMap.put(HOST_NATIVE_BRIDGE_COMM, "com.pax.us.pay.native.bridgecomm");
        packageMap.put(HOST_NATIVE_RAPID_CONNECT, "com.pax.us.pay.native.rapidconnect");
        String packName = packageMap.get(host);
        // A null lookup result is turned into "", so the preferred package is never set to null.
        BroadPosConnection.setPreferredPackage(packName == null ? "" : packName);
        // This connection exists only to reach the service once. onReady disconnects it at once,
        // errors are logged, and connection changes are ignored.
        connection.connect(new ServiceConstants.ConnectCallback() {
            @Override
            public void onReady() {
                connection.disconnect();
            }
            @Override
            public void onError(String message) {
                LogWrapper.debug(TAG,"init: "+message);
           }
            @Override
            public void onConnectionChanged(boolean isSMSessionActive) {
            }
        });
    }

    /**
     * Runs a payment. The paymentListener hears onStartConnect, then onConnectService, then
     * whatever the step handlers report, and the operation ends in onTransEnd through finishTrans.
     * Each failure path (packing, sending, connection error, service crash, or an end event with
     * no step callback) builds a TransPaymentResponse with a result code and text.
     */
    public static void startPayment(final Context applicationContext, final TransactionRequest transactionRequest, final PaymentListener paymentListener) {
        FileLogger.debug(TAG, "Start Payment...");
        final BroadPosConnection connection = new BroadPosConnection(applicationContext);
        // A thread with a Looper gets a Handler bound to it, and ThreadUtil.execute receives both
        // the flag and the handler for every listener call. On Android, a Handler cannot be
        // created this way on a thread without a Looper, so the handler is null there.
        final boolean isWithThread = Looper.myLooper() != null;
        final Handler handler;
        if (isWithThread) {
            handler = new Handler();
        } else {
            handler = null;
        }
        // Reported before connect is called, so the app hears it even when connecting fails at
        // once.
        paymentListener.onStartConnect();
        connection.connect(new ServiceConstants.ConnectCallback() {
            @Override
            public void onReady() {
                // onConnectService is reported before packing, so a later packing failure still
                // follows it with onTransEnd.
                paymentListener.onConnectService();
                StringBuilder packageData = new StringBuilder();
                // pack writes the wire data into packageData and returns "SUCCESS" or an error
                // text. When packing fails, that text becomes the result message of the response.
                String packageMsg = transactionRequest.pack(packageData);
                FileLogger.debug("pack payment:", packageData.toString().replaceAll("\u001f", "[1f]").replaceAll("\u001c", "[1c]"));
                if (!"SUCCESS".equals(packageMsg)) {
                    finishTrans(withResult(new TransPaymentResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, packageMsg), isWithThread, handler, paymentListener, connection);
                    return;
                }
                // This payment's events arrive on this stub. sendMsg is the immediate result of
                // the send, and only values listed in ServiceConstants.ERROR_MESSAGES count as a
                // failure below.
                final String sendMsg = connection.sendMessageWithListener(packageData.toString(), new TransListener.TransListenerStub() {
                    // Created by the first start event and reused for the rest of the payment, so
                    // each operation has its own set of handler objects.
                    private Map<String, EventHandler> handlers;
                    @Override
                    public void onTransStart(String jsonResp, final TransResultHandler transResultHandler) {
                        if (handlers == null) {
                            handlers = getInstance().createStepHandlers();
                        }
                        // The listener passed here is the payment listener, which the chosen
                        // EventHandler receives together with the raw event JSON.
                        dispatchTransResponse(jsonResp, transResultHandler, isWithThread, handler, paymentListener, handlers);
                    }
                    @Override
                    public void onTransProgress(String jsonResp, final TransResultHandler transResultHandler) {
                        // Progress events only update progressService and may notify a step
                        // callback. They never end the payment.
                        dispatchStepResponse(jsonResp, transResultHandler, isWithThread, handler);
                    }
                    @Override
                    public void onTransEnd(String jsonResp, final TransResultHandler transResultHandler) {
                        // An end event finishes the payment only when no step callback is
                        // registered for its state. The code and message from the event are then
                        // copied into a new TransPaymentResponse.
                        dispatchFailResponse(jsonResp, transResultHandler, isWithThread, handler, new ErrorCallback() {
                            @Override
                            public void onError(String code, String message) {
                                finishTrans(withResult(new TransPaymentResponse(), code, message), isWithThread, handler, paymentListener, connection);
                            }
                        });
                    }
                    @Override
                    public void onTransError(String xml) {
                        // An error event carries the final result. ResponseUtil parses it into a
                        // TransPaymentResponse, which goes to finishTrans as it is.
                        FileLogger.debug("", "Payment Ends:" + xml.replaceAll("\\\\u001f", "[1f]").replaceAll("\\\\u001c", "[1c]"));
                        TransPaymentResponse response = (TransPaymentResponse) ResponseUtil.parseResponse(xml, new TransPaymentResponse());
                        finishTrans(response, isWithThread, handler, paymentListener, connection);
                    }
                    // Result events are not used by payments.
                    @Override
                    public void onTransResult(String jsonResp, TransResultHandler transResultHandler) {

                    }
                });
                // A send failure ends the payment at once, with CODE_CONNECT_PAYMENT_SERVICE_ERR
                // and the failure text as the message.
                if (ServiceConstants.ERROR_MESSAGES.contains(sendMsg)) {
                    finishTrans(withResult(new TransPaymentResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, sendMsg), isWithThread, handler, paymentListener, connection);
                }
            }

            // A connection error ends the payment with the error text as the message.
            @Override
            public void onError(String s) {
                finishTrans(withResult(new TransPaymentResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, s), isWithThread, handler, paymentListener, connection);
            }

            // A status of true ends the payment with "SERVICE CRASH". A status of false is
            // ignored.
            @Override
            public void onConnectionChanged(boolean status) {
                if(status) {
                    finishTrans(withResult(new TransPaymentResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, "SERVICE CRASH"), isWithThread, handler, paymentListener, connection);
                }
            }
        });
    }

    /**
     * The callback receives the event JSON after JsonUtils.normalizeResponse, not the raw object.
     * The raw JSON is logged first.
     */
    private static void notifySuccess(final JSONObject json, final FatCurrentStepCallback stepCallback) {
        FileLogger.debug("FatCurrentStepCallbackSuccess:", json.toString());
        stepCallback.onSuccess(JsonUtils.normalizeResponse(json));
    }

    /**
     * Same shape as notifySuccess, for the failure path of a FatCurrentStepCallback.
     */
    private static void notifyFail(final JSONObject json, final FatCurrentStepCallback stepCallback) {
        FileLogger.debug("FatCurrentStepCallbackFail:", json.toString());
        stepCallback.onFail(JsonUtils.normalizeResponse(json));
    }

    /**
     * Handles a start event. The state becomes currentState and its handle goes into
     * serviceHandles before the EventHandler runs, so a handle* call made from inside that handler
     * can reply at once. "state" and "version" are both required. If "version" is missing, the
     * state and handle are already stored but the handler never runs. A JSONException throws
     * IllegalStateException in debug mode and is only printed otherwise.
     */
    private static void dispatchTransResponse(final String jsonResp, final TransResultHandler transResultHandler, final boolean isWithThread, final Handler handler, final BaseTransactionListener listener, final Map<String, EventHandler> handlers) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResp);
            final String state = jsonObject.getString("state");
            getInstance().setCurrentState(state);
            getInstance().registerService(state, transResultHandler);
            transVersion =  jsonObject.getString("version");
            // The lookup and dispatch run through ThreadUtil with the handler captured when the
            // operation started, like every other listener call in this class.
            ThreadUtil.execute(isWithThread, handler, new Runnable() {
                @Override
                public void run() {
                    EventHandler eventHandler = handlers.get(state);
                    eventHandler.dispatch(jsonResp, listener);
                }
            });
        } catch (JSONException e) {
            if (LogWrapper.debugEnabled) {
                throw new IllegalStateException("Json wrong:" + jsonResp);
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivers the final response through ThreadUtil and then resets the singleton. The disconnect
     * and the clearing run on the calling thread right after ThreadUtil.execute returns, whenever
     * the listener itself runs. currentState and transVersion are left unchanged. startManage and
     * startReport also call this before ever connecting, so the disconnect can run on a connection
     * that was never opened.
     */
    private static <T extends TransactionResponse> void finishTrans(final T transactionResponse,
                                                                     final boolean isWithThread,
                                                                     final Handler handler,
                                                                     final BaseTransactionListener<T> listener,
                                                                     BroadPosConnection connection) {
        ThreadUtil.execute(isWithThread, handler, new Runnable() {
            @Override
            public void run() {
                listener.onTransEnd(transactionResponse);
            }
        });
        connection.disconnect();
        // The step callbacks, pin, message and card listeners and all service handles are cleared,
        // so abortTrans after this point returns false until a new start event arrives.
        getInstance().stepCallbacks.clear();
        getInstance().clearCurrentStepCallback();
        getInstance().clearEnterPinCallback();
        getInstance().clearUpdateMessageCallback();
        getInstance().clearServices();
        getInstance().clearCardEventListener();
    }


    /**
     * Runs a batch with the same flow as startPayment. Events arrive on a BatchListener2 stub
     * through onBatchStart, onBatchData, onBatchEnd and onBatchError, and results are
     * TransBatchResponse objects. Batch data events take the progress path, so their handle
     * becomes progressService and can notify step callbacks.
     */
    public static void startBatch(final Context applicationContext, final TransactionRequest transactionRequest,
                                   final BatchListener batchListener) {
        FileLogger.debug("", "Start Batch...");
        final BroadPosConnection connection = new BroadPosConnection(applicationContext);
        final boolean isWithThread = Looper.myLooper() != null;
        final Handler handler;
        if (isWithThread) {
            handler = new Handler();
        } else {
            handler = null;
        }
        batchListener.onStartConnect();
        connection.connect(new ServiceConstants.ConnectCallback() {
            @Override
            public void onReady() {
                batchListener.onConnectService();
                StringBuilder packageData = new StringBuilder();
                String packageMsg = transactionRequest.pack(packageData);
                FileLogger.debug("pack batch:", packageData.toString().replaceAll("\u001f", "[1f]").replaceAll("\u001c", "[1c]"));
                if (!"SUCCESS".equals(packageMsg)) {
                    finishTrans(withResult(new TransBatchResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, packageMsg)
                            , isWithThread, handler, batchListener, connection);
                    return;
                }
                final String sendMsg = connection.sendMessageWithListener(packageData.toString(), new BatchListener2.BatchListenerStub() {
                    // Created on the first batch start event and kept for this batch only, as in
                    // startPayment.
                    private Map<String, EventHandler> handlers;
                    @Override
                    public void onBatchStart(String jsonResp, final TransResultHandler transResultHandler) {
                        if (handlers == null) {
                            handlers = getInstance().createStepHandlers();
                        }
                        dispatchTransResponse(jsonResp, transResultHandler, isWithThread, handler, batchListener, handlers);
                    }
                    @Override
                    public void onBatchData(String jsonResp, final TransResultHandler transResultHandler) {
                        dispatchStepResponse(jsonResp, transResultHandler, isWithThread, handler);
                    }
                    @Override
                    public void onBatchEnd(String jsonResp, final TransResultHandler transResultHandler) {
                        // As in startPayment, a step callback registered for the end event's state
                        // keeps the batch open. Otherwise a TransBatchResponse carrying the
                        // event's code and message finishes it.
                        dispatchFailResponse(jsonResp, transResultHandler, isWithThread, handler, new ErrorCallback() {
                            @Override
                            public void onError(String code, String message) {
                                finishTrans(withResult(new TransBatchResponse(), code, message), isWithThread, handler, batchListener, connection);
                            }
                        });
                    }
                    @Override
                    public void onBatchError(String xml) {
                        FileLogger.debug("", "Batch Ends:" + xml.replaceAll("\\\\u001f", "[1f]").replaceAll("\\\\u001c", "[1c]"));
                        // The error text is also sent to LogWrapper, in addition to the FileLogger
                        // line above.
                        LogWrapper.debug(TAG, "onTransEnd: " + xml);
                        TransBatchResponse response = (TransBatchResponse) ResponseUtil.parseResponse(xml, new TransBatchResponse());
                        finishTrans(response, isWithThread, handler, batchListener, connection);
                    }
                    // Batch result events are not used.
                    @Override
                    public void onBatchResult(String s, TransResultHandler transResultHandler) {
                    }
                });
                if (ServiceConstants.ERROR_MESSAGES.contains(sendMsg)) {
                    finishTrans(withResult(new TransBatchResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, sendMsg), isWithThread, handler, batchListener, connection);
                }
            }

            @Override
            public void onError(String s) {
                finishTrans(withResult(new TransBatchResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, s), isWithThread, handler, batchListener, connection);
            }

            @Override
            public void onConnectionChanged(boolean status) {
                if(status) {
                    finishTrans(withResult(new TransBatchResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, "SERVICE CRASH"), isWithThread, handler, batchListener, connection);
                }
            }
        });
    }

    /**
     * Handles a progress event, and its handle becomes progressService. Only success reaches the
     * step callback, meaning a missing "value" or "000000". Any other value, or a state with no
     * registered callback, is dropped here without reaching the app.
     */
    private static void dispatchStepResponse(String jsonResp, final TransResultHandler transResultHandler, final boolean isWithThread, final Handler handler) {
        // Stored before the JSON is parsed, so even an event that fails to parse becomes the
        // abortTrans fallback.
        getInstance().setProgressService(transResultHandler);
        try {
            final JSONObject json = new JSONObject(jsonResp);
            final String state = json.getString("state");
            // Stays "" for any other value, which keeps the step callback from running below.
            String code = "";
            // A missing value counts as success
            if (!json.has("value") || ResultConstant.CODE_OK.equals(json.getString("value"))) {
                code = ResultConstant.CODE_OK;
            }
            Map<String, PosdkMarker> stepCallbacks = getInstance().stepCallbacks;
            // Looked up by the event's own state, which can differ from currentState. The callback
            // stays registered after a success, so a repeated progress event with the same state
            // calls it again.
            final PosdkMarker callback = stepCallbacks.containsKey(state) ? stepCallbacks.get(state) : null;
            if (ResultConstant.CODE_OK.equals(code) && callback != null) {
                ThreadUtil.execute(isWithThread, handler, new Runnable() {
                    @Override
                    public void run() {
                        // A registered callback of neither type is ignored.
                        if (callback instanceof CurrentStepCallback) {
                            FileLogger.info(TAG, "currentStepCallback, onSuccess");
                            ((CurrentStepCallback) callback).onSuccess();
                        } else if (callback instanceof FatCurrentStepCallback) {
                            notifySuccess(json, (FatCurrentStepCallback) callback);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles an end event. Its handle becomes endService, and the code and message come
     * from ResponseUtil.parseValues at index 0 and 1. If a step callback is registered for the
     * event's state, only that step hears the failure and nothing here ends the transaction.
     * Otherwise the error callback runs, and each caller uses it to call finishTrans.
     */
    private static void dispatchFailResponse(final String jsonResp, final TransResultHandler transResultHandler,
                                             final boolean isWithThread, final Handler handler, ErrorCallback errorCallback) {
        // Stored before the JSON is parsed, as with progress events, so abortTrans can reach this
        // handle even if parsing fails.
        getInstance().setEndService(transResultHandler);
        try {
            final JSONObject json = new JSONObject(jsonResp);
            // parseValues reads the raw string. Index 0 is the result code and index 1 the
            // message, and both pass unchanged to whichever side handles the failure.
            final String[] results = ResponseUtil.parseValues(jsonResp);
            final String code = results[0];
            final String message = results[1];
            FileLogger.debug("", message);
            final String state = json.getString("state");
            Map<String, PosdkMarker> stepCallbacks = getInstance().stepCallbacks;
            final PosdkMarker callback = stepCallbacks.containsKey(state) ? stepCallbacks.get(state) : null;
            if (callback != null) {
                ThreadUtil.execute(isWithThread, handler, new Runnable() {
                    @Override
                    public void run() {
                        // A CurrentStepCallback gets the parsed code and message, while a
                        // FatCurrentStepCallback below gets the whole normalized JSON instead.
                        if (callback instanceof CurrentStepCallback) {
                            FileLogger.info(TAG, "currentStepCallback, onFail code:" + code);
                            ((CurrentStepCallback) callback).onFail(code, message);
                        } else if (callback instanceof FatCurrentStepCallback) {
                            notifyFail(json, (FatCurrentStepCallback) callback);
                        }
                    }
                });
            } else {
               errorCallback.onError(code, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a settings request and expects a single result instead of an event stream, so no step
     * handlers, states or service handles are involved. onResult unpacks the reply into a
     * TransSettingResponse and finishes with it. The fields user_name, device_id, user_password
     * and transactionKey under "data" are masked in both the request and the reply log lines.
     */
    public static void startSetting(final Context applicationContext, final TransSettingRequest request, final SettingListener listener) {
        FileLogger.debug("", "Start Setting...");
        final BroadPosConnection connection = new BroadPosConnection(applicationContext);
        final boolean isWithThread = Looper.myLooper() != null;
        final Handler handler;
        if (isWithThread) {
            handler = new Handler();
        } else {
            handler = null;
        }
        listener.onStartConnect();
        connection.connect(new ServiceConstants.ConnectCallback() {
            @Override
            public void onReady() {
                listener.onConnectService();
                // Packing and sending move to a new thread started from onReady. finishTrans is
                // then called from that worker or from the result callback, and ThreadUtil still
                // uses the handler captured at the start.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder packageData = new StringBuilder();
                        String packageMsg = request.pack(packageData);
                        FileLogger.debug("", "pack..." + FileLogger.maskJsonFields(packageData.toString(), "data",
                                Arrays.asList("user_name", "device_id", "user_password", "transactionKey")));
                        if (!"SUCCESS".equals(packageMsg)) {
                            finishTrans(withResult(new TransSettingResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, packageMsg), isWithThread, handler, listener, connection);
                            return;
                        }
                        final String sendMsg = connection.sendMessageWithResult(packageData.toString(), new ResponseCallback() {
                            @Override
                            public void onResult(String xml) {
                                FileLogger.debug("", "Setting Finish:" + FileLogger.maskJsonFields(xml, "data",
                                        Arrays.asList("user_name", "device_id", "user_password", "transactionKey")));
                                TransSettingResponse settingResponse = new TransSettingResponse();
                                // unpack fills the response from the reply text. Its result code
                                // comes from the reply rather than from withResult.
                                settingResponse.unpack(xml);
                                finishTrans(settingResponse, isWithThread, handler, listener, connection);
                            }
                        });
                        // A send failure also finishes here, on the worker thread, with
                        // CODE_CONNECT_PAYMENT_SERVICE_ERR.
                        if (ServiceConstants.ERROR_MESSAGES.contains(sendMsg)) {
                            finishTrans(withResult(new TransSettingResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, sendMsg), isWithThread, handler, listener, connection);
                        }
                    }
                }).start();
            }
            @Override
            public void onError(String s) {
                finishTrans(withResult(new TransSettingResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, s), isWithThread, handler, listener, connection);
            }
            @Override
            public void onConnectionChanged(boolean status) {
                if(status) {
                    finishTrans(withResult(new TransSettingResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, "SERVICE CRASH"), isWithThread, handler, listener, connection);
                }
            }
        });
    }

    
    /**
     * Runs a manage request with the same event flow as startPayment, using TransManageResponse.
     * First it asks PackageVersionChecker. If that reports unsupported, finishTrans runs with
     * CODE_COMMAND_NOT_SUPPORT and "UNSUPPORT COMMAND" before onStartConnect, so the listener sees
     * only onTransEnd. That call also clears the singleton's shared state.
     */
    public static void startManage(final Context applicationContext, final TransManageRequest transactionRequest, final ManageListener listener) {
        FileLogger.debug(TAG, "Start Manage...");
        final BroadPosConnection connection = new BroadPosConnection(applicationContext);
        final boolean isWithThread = Looper.myLooper() != null;
        final Handler handler;
        if (isWithThread) {
            handler = new Handler();
        } else {
            handler = null;
        }
        // Checked after the handler is set up, because finishTrans needs the flag and handler to
        // deliver the unsupported result.
        if (PackageVersionChecker.isTransitUnsupported(applicationContext)) {
            finishTrans(withResult(new TransManageResponse(), ResultConstant.CODE_COMMAND_NOT_SUPPORT, "UNSUPPORT COMMAND"),
                    isWithThread, handler, listener, connection);
            return;
        }
        listener.onStartConnect();
        connection.connect(new ServiceConstants.ConnectCallback() {
            @Override
            public void onReady() {
                listener.onConnectService();
                StringBuilder packageData = new StringBuilder();
                String packageMsg = transactionRequest.pack(packageData);
                FileLogger.debug("pack manage:", packageData.toString().replaceAll("\u001f", "[1f]").replaceAll("\u001c", "[1c]"));
                if (!"SUCCESS".equals(packageMsg)) {
                    finishTrans(withResult(new TransManageResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, packageMsg)
                            , isWithThread, handler, listener, connection);
                    return;
                }
                final String sendMsg = connection.sendMessageWithListener(packageData.toString(), new TransListener.TransListenerStub() {
                    private Map<String, EventHandler> handlers;
                    @Override
                    public void onTransStart(String jsonResp, final TransResultHandler transResultHandler) {
                        if (handlers == null) {
                            handlers = getInstance().createStepHandlers();
                        }
                        dispatchTransResponse(jsonResp, transResultHandler, isWithThread, handler, listener, handlers);
                    }
                    @Override
                    public void onTransProgress(String jsonResp, final TransResultHandler transResultHandler) {
                        dispatchStepResponse(jsonResp, transResultHandler, isWithThread, handler);
                    }
                    @Override
                    public void onTransEnd(String jsonResp, final TransResultHandler transResultHandler) {
                        // An end event with no registered step callback finishes the operation
                        // with a TransManageResponse carrying the event's code and message.
                        dispatchFailResponse(jsonResp, transResultHandler, isWithThread, handler, new ErrorCallback() {
                            @Override
                            public void onError(String code, String message) {
                                finishTrans(withResult(new TransManageResponse(), code, message), isWithThread, handler, listener, connection);
                            }
                        });
                    }
                    @Override
                    public void onTransError(String xml) {
                        FileLogger.debug("", "Manage Ends:" + xml.replaceAll("\\\\u001f", "[1f]").replaceAll("\\\\u001c", "[1c]"));
                        TransManageResponse response = (TransManageResponse) ResponseUtil.parseResponse(xml, new TransManageResponse());
                        finishTrans(response, isWithThread, handler, listener, connection);
                    }
                    @Override
                    public void onTransResult(String jsonResp, TransResultHandler transResultHandler) {

                    }
                });
                if (ServiceConstants.ERROR_MESSAGES.contains(sendMsg)) {
                    finishTrans(withResult(new TransManageResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, sendMsg), isWithThread, handler, listener, connection);
                }
            }
            @Override
            public void onError(String s) {
                finishTrans(withResult(new TransManageResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, s), isWithThread, handler, listener, connection);
            }
            @Override
            public void onConnectionChanged(boolean status) {
                if(status) {
                    finishTrans(withResult(new TransManageResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, "SERVICE CRASH"), isWithThread, handler, listener, connection);
                }
            }
        });
    }

    
    /**
     * Same flow as startManage, including the early unsupported check, with TransReportRequest and
     * TransReportResponse.
     */
    public static void startReport(final Context applicationContext, final TransReportRequest transactionRequest, final ReportListener listener) {
        FileLogger.debug(TAG, "Start Report...");
        final BroadPosConnection connection = new BroadPosConnection(applicationContext);
        final boolean isWithThread = Looper.myLooper() != null;
        final Handler handler;
        if (isWithThread) {
            handler = new Handler();
        } else {
            handler = null;
        }
        if (PackageVersionChecker.isTransitUnsupported(applicationContext)) {
            finishTrans(withResult(new TransReportResponse(), ResultConstant.CODE_COMMAND_NOT_SUPPORT, "UNSUPPORT COMMAND"),
                    isWithThread, handler, listener, connection);
            return;
        }
        listener.onStartConnect();
        connection.connect(new ServiceConstants.ConnectCallback() {
            @Override
            public void onReady() {
                listener.onConnectService();
                StringBuilder packageData = new StringBuilder();
                String packageMsg = transactionRequest.pack(packageData);
                FileLogger.debug("pack report:", packageData.toString().replaceAll("\u001f", "[1f]").replaceAll("\u001c", "[1c]"));
                if (!"SUCCESS".equals(packageMsg)) {
                    finishTrans(withResult(new TransReportResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, packageMsg)
                            , isWithThread, handler, listener, connection);
                    return;
                }
                final String sendMsg = connection.sendMessageWithListener(packageData.toString(), new TransListener.TransListenerStub() {
                    private Map<String, EventHandler> handlers;
                    @Override
                    public void onTransStart(String jsonResp, final TransResultHandler transResultHandler) {
                        if (handlers == null) {
                            handlers = getInstance().createStepHandlers();
                        }
                        dispatchTransResponse(jsonResp, transResultHandler, isWithThread, handler, listener, handlers);
                    }
                    @Override
                    public void onTransProgress(String jsonResp, final TransResultHandler transResultHandler) {
                        dispatchStepResponse(jsonResp, transResultHandler, isWithThread, handler);
                    }
                    @Override
                    public void onTransEnd(String jsonResp, final TransResultHandler transResultHandler) {
                        // An end event with no registered step callback finishes the report with
                        // that event's code and message.
                        dispatchFailResponse(jsonResp, transResultHandler, isWithThread, handler, new ErrorCallback() {
                            @Override
                            public void onError(String code, String message) {
                                finishTrans(withResult(new TransReportResponse(), code, message), isWithThread, handler, listener, connection);
                            }
                        });
                    }
                    @Override
                    public void onTransError(String xml) {
                        FileLogger.debug("", "Report Ends:" + xml.replaceAll("\\\\u001f", "[1f]").replaceAll("\\\\u001c", "[1c]"));
                        TransReportResponse response = (TransReportResponse) ResponseUtil.parseResponse(xml, new TransReportResponse());
                        finishTrans(response, isWithThread, handler, listener, connection);
                    }
                    @Override
                    public void onTransResult(String jsonResp, TransResultHandler transResultHandler) {

                    }
                });
                if (ServiceConstants.ERROR_MESSAGES.contains(sendMsg)) {
                    finishTrans(withResult(new TransReportResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, sendMsg), isWithThread, handler, listener, connection);
                }
            }
            @Override
            public void onError(String s) {
                finishTrans(withResult(new TransReportResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, s), isWithThread, handler, listener, connection);
            }
            @Override
            public void onConnectionChanged(boolean status) {
                if(status) {
                    finishTrans(withResult(new TransReportResponse(), ResultConstant.CODE_CONNECT_PAYMENT_SERVICE_ERR, "SERVICE CRASH"), isWithThread, handler, listener, connection);
                }
            }
        });
    }

    /**
     * Sets the code and text on the given response and returns the same object, so callers can
     * build and pass it in one expression.
     */
    private static <T extends TransactionResponse> T withResult(T transactionResponse, String code, String message) {
        transactionResponse.setResultCode(code);
        transactionResponse.setResultTxt(message);
        return transactionResponse;
    }


    /**
     * Receives code and message updates relayed by the UPDATE_EMV_MSG and BATCH_UPDATE_MSG
     * handlers.
     */
    public interface UpdateMessageCallback {
        void onUpdateMessage(String code, String message);
    }

    /**
     * Receives PIN entry progress. The ADD_PIN_CHAR and CLEAR_PIN handlers each get an adapter
     * with both methods, so the handler picks which one to call.
     */
    public interface EnterPinCallBack {
        void onAddedPinCharacter();
        void onClearPin();
    }

    /**
     * Receives card events from the CARD_INFO handler. createStepHandlers also implements it to
     * decide between the app listener and the built-in reply.
     */
    public interface CardEventListener {
        void onEvent(String event);
    }

    /**
     * Step callback that receives only a result code and message. Both callback kinds extend
     * PosdkMarker so they can share the stepCallbacks map.
     */
    public interface CurrentStepCallback extends PosdkMarker {
        void onSuccess();
        void onFail(String resultCode, String message);
    }

    /**
     * Step callback that receives the whole event JSON after JsonUtils.normalizeResponse, for both
     * success and failure.
     */
    public interface FatCurrentStepCallback extends PosdkMarker {
        void onSuccess(JSONObject jsonObject);
        void onFail(JSONObject jsonObject);
    }

    /**
     * A null handle is skipped, which leaves any earlier handle for that state in place.
     */
    void registerService(String state, TransResultHandler service) {
        if (service != null) {
            serviceHandles.put(state, service);
        }
    }

    /**
     * Replaced on every progress event, so it always holds the latest one, even a null handle.
     */
    void setProgressService(TransResultHandler transResultHandler) {
        this.progressService = transResultHandler;
    }

    void setEndService(TransResultHandler transResultHandler) {
        this.endService = transResultHandler;
    }

    /**
     * Replies to the AID state with the chosen position as code 0. Like most handle* methods, it
     * registers the callback under currentState before checking that state. In release mode, a
     * call made in the wrong state stores the callback but drops the reply.
     */
    public void handleInputSelectAID(int position, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputSelectAID");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, position));
        sendIfCurrentState(json, "AID");
    }

    /**
     * The long is turned into a decimal string and then passed through AmountFormatter. For
     * example, 1234 becomes "1234" before formatting, and only the formatted value goes to the
     * service.
     */
    public void handleInputAmount(long value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputAmount");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, AmountFormatter.format(String.valueOf(value))));
        sendIfCurrentState(json, "AMOUNT");
    }

    /**
     * Formats the tip the same way as handleInputAmount, but replies only in the TIP state.
     */
    public void handleInputTip(long value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputTip");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, AmountFormatter.format(String.valueOf(value))));
        sendIfCurrentState(json, "TIP");
    }

    /**
     * Sends the number as plain decimal text without AmountFormatter. For example, 42 is sent as
     * "42".
     */
    public void handleInputTransNum(long value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputTransNum");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, String.valueOf(value)));
        sendIfCurrentState(json, "TRANS_NO");
    }

    /**
     * A later registration for the same state replaces the earlier callback.
     */
    private void registerStepCallback(String state, PosdkMarker callback) {
        currentStepCallback = callback;
        stepCallbacks.put(state, currentStepCallback);
    }

    private void clearCurrentStepCallback() {
        currentStepCallback = null;
    }

    private void clearEnterPinCallback() {
        enterPinCallback = null;
    }

    private void clearUpdateMessageCallback() {
        updateMessageCallback = null;
    }

    private void clearCardEventListener(){
        cardEventListener = null;
    }

    /**
     * Clears the per-state handles and both abort fallbacks together, so abortTrans cannot reach a
     * handle from a finished operation.
     */
    private void clearServices() {
        serviceHandles.clear();
        progressService = null;
        endService = null;
    }

    /**
     * Only registers the callback and sends no reply. Later progress or end events for the current
     * state then reach it.
     */
    public void handleTransOnline(CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleTransOnline");
        registerStepCallback(currentState, currentStepCallback);
    }

    /**
     * Registers under the fixed "CARD_INFO" state, so the registration does not depend on
     * currentState. The reply is still sent only when currentState is CARD_INFO.
     */
    public void handleInputAccount(CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputAccount");
        registerStepCallback("CARD_INFO", currentStepCallback);
        // Services reporting version "1" do not expect this reply
        if (!"1".equals(transVersion)) {
            // Code -199999 is sent with a null value. The service is then expected to report card
            // events through the CARD_INFO handler.
            final String json = ResponseJsonBuilder.toJson(new Pair<>(-199999, null));
            sendIfCurrentState(json, "CARD_INFO");
        }
    }
    /**
     * Same as the one-argument form, and also stores the listener that the CARD_INFO handler tries
     * before its automatic reply.
     */
    public void handleInputAccount(CurrentStepCallback currentStepCallback, CardEventListener cardEventListener) {
        FileLogger.info(TAG, "handleInputAccount");
        this.cardEventListener = cardEventListener;
        registerStepCallback("CARD_INFO", currentStepCallback);
        if (!"1".equals(transVersion)) {
            final String json = ResponseJsonBuilder.toJson(new Pair<>(-199999, null));
            sendIfCurrentState(json, "CARD_INFO");
        }
    }

    /**
     * Registers under currentState, but the reply requires currentState to be CARD_INFO.
     */
    public void handleInputCardNum(String cardNo, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputCardNum");
        registerStepCallback(currentState, currentStepCallback);
        // RsaCipher encrypts the card number, and the service receives only the encrypted text, as
        // the value with code 0.
        String encrypted = RsaCipher.encrypt(cardNo);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, encrypted));
        sendIfCurrentState(json, "CARD_INFO");
    }

    /**
     * Sends -3 to one service handle, trying in order: the handle for currentState, then the
     * latest end-event handle, then the latest progress-event handle. Returns false when none is
     * known or the remote call throws. Either way, progressService and endService are
     * cleared, so a second call can only reach a per-state handle. serviceHandles itself is kept.
     */
    public boolean abortTrans() {
        try {
            // currentState is null before any start event. HashMap accepts a null key, so this
            // check simply fails then and the fallbacks are tried.
            if (serviceHandles.containsKey(currentState)) {
                serviceHandles.get(currentState).onResult(ResponseJsonBuilder.toJson(new Pair<>(-3, null)));
                return true;
            } else if (endService != null) {
                endService.onResult(ResponseJsonBuilder.toJson(new Pair<>(-3, null)));
                return true;
            } else if (progressService != null) {
                progressService.onResult(ResponseJsonBuilder.toJson(new Pair<>(-3, null)));
                return true;
            }
            return false;
        } catch (RemoteException e) {
            FileLogger.logException(e);
            return false;
        } finally {
            endService = null;
            progressService = null;
        }
    }

    /**
     * The auth code text is sent as given, with code 0, in the AUTH_CODE state.
     */
    public void handleInputAuthCode(String value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputAuthCode");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, value));
        sendIfCurrentState(json, "AUTH_CODE");
    }

    /**
     * The position is sent as an int, not as text, in the same way as the AID and tax reason
     * selections.
     */
    public void handleSelectEbtType(int position, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleSelectEbtType");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, position));
        sendIfCurrentState(json, "CHOOSE_EBT_TYPE");
    }

    /**
     * Selection index for the TAX_REASON state, sent as an int with code 0.
     */
    public void handleSelectTaxReasons(int position, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleSelectTaxReasons");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, position));
        sendIfCurrentState(json, "TAX_REASON");
    }

    /**
     * Formats the cash back through AmountFormatter in the same way as amount and tip.
     */
    public void handleInputCashBack(long value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputCashBack");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, AmountFormatter.format(String.valueOf(value))));
        sendIfCurrentState(json, "CASH_BACK");
    }

    /**
     * The invoice text is sent unchanged with code 0.
     */
    public void handleInputInvoice(String value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputInvoice");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, value));
        sendIfCurrentState(json, "INVOICE");
    }

    public void handleInputVCode(String value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputVCode");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, value));
        sendIfCurrentState(json, "VCODE");
    }

    /**
     * The ID and name go together in one reply, as a Pair with two values after the code.
     */
    public void handleInputClerkID(String clerkID, String clerkName, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputClerkID");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, clerkID, clerkName));
        sendIfCurrentState(json, "CLERK_ID");
    }

    public void handleInputTableNum(String value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputTableNum");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, value));
        sendIfCurrentState(json, "TABLE_NUM");
    }

    /**
     * Sent as plain decimal text without AmountFormatter, in the same way as handleInputTransNum.
     */
    public void handleInputGuestNumber(long value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputGuestNumber");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, String.valueOf(value)));
        sendIfCurrentState(json, "GUEST_NUM");
    }

    public void handleInputExpiryDate(String value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputExpiryDate");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, value));
        sendIfCurrentState(json, "EXP_DATE");
    }

    /**
     * The Boolean goes in as the value with code 0 in both cases. The state name
     * CHECK_CARD_PRECENT must match both the service and the key in createStepHandlers.
     */
    public void handleCardPresent(Boolean value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleCardPresent");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, value));
        sendIfCurrentState(json, "CHECK_CARD_PRECENT");
    }

    public void handleInputAddress(String value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputAddress");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, value));
        sendIfCurrentState(json, "ADDRESS");
    }

    public void handleInputZipCode(String value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputZipCode");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, value));
        sendIfCurrentState(json, "ZIP_CODE");
    }

    /**
     * The address and zip code go together in one reply with code 0.
     */
    public void handleInputAddressAndZipCode(String address, String zipCode, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputAddressAndZipCode");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, address, zipCode));
        sendIfCurrentState(json, "ADDRESS_AND_ZIP");
    }

    /**
     * Sends only the voucher number as the value, with code 0.
     */
    public void handleInputVoucherNum(String voucher, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputVoucherNumAndAuthCode");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, voucher));
        sendIfCurrentState(json, "VOUCHER");
    }

    /**
     * Sends no reply. It stores the PIN callback that the ADD_PIN_CHAR and CLEAR_PIN handlers
     * call, and registers the step callback for the current state.
     */
    public void handleInputPinStart(EnterPinCallBack enterPinCallBack, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputPinStart");
        registerStepCallback(currentState, currentStepCallback);
        this.enterPinCallback = enterPinCallBack;
    }

    /**
     * Registers no callback. true sends code 0 and false sends -3, the same code abortTrans sends.
     * A null Boolean throws NullPointerException when it is unboxed.
     */
    public void handleIsContinueBatchClose(Boolean value) {
        FileLogger.info(TAG, "handleIsContinueBatchClose");
        int resultCode = value ? 0 : -3;
        final String json = ResponseJsonBuilder.toJson(new Pair<>(resultCode, null));
        sendIfCurrentState(json, "CONTINUE_BATCH_CLOSE");
    }

    /**
     * Maps the answer in the same way as handleIsContinueBatchClose: true sends 0 and false sends
     * -3, with no callback registered.
     */
    public void handleWarnUntipped(Boolean value) {
        FileLogger.info(TAG, "handleWarnUntipped");
        int resultCode = value ? 0 : -3;
        final String json = ResponseJsonBuilder.toJson(new Pair<>(resultCode, null));
        sendIfCurrentState(json, "WARN_UN_TIPPED");
    }

    /**
     * Only registers the callback, so progress and end events for the current batch state can
     * reach it.
     */
    public void handleBatchClose(CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleBatchClose");
        registerStepCallback(currentState, currentStepCallback);
    }

    /**
     * The digits are sent as given with code 0. The state must be CARD_NUM_LAST_4_DIGIT.
     */
    public void handleInputCardNumLast4Digits(String value, CurrentStepCallback currentStepCallback)  {
        FileLogger.info(TAG, "handleInputCardNumLast4Digits");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(
                new Pair<>(0, value));
        sendIfCurrentState(json, "CARD_NUM_LAST_4_DIGIT");
    }

    public void handleInputCardNumAllDigits(String value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputCardNumAllDigits");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(
                new Pair<>(0, value));
        sendIfCurrentState(json, "CARD_NUM_ALL_DIGIT");
    }

    /**
     * Sends an acknowledgement with code 0 and an empty value. No step callback is registered, so
     * an end event for this state reaches the error callback and finishes the operation.
     */
    public void handleDisplayBalances() {
        FileLogger.info(TAG, "handleDisplayBalances");
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, ""));
        sendIfCurrentState(json, "DISPLAY_BALANCE");
    }

    /**
     * Same acknowledgement, for the DISPLAY_TRANS_INFO state.
     */
    public void handleDisplayTransInfo() {
        FileLogger.info(TAG, "handleDisplayTransInfo");
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, ""));
        sendIfCurrentState(json, "DISPLAY_TRANS_INFO");
    }

    /**
     * Same acknowledgement, for the SURCHARGE_FEE state.
     */
    public void handleConfirmSurchargeFee() {
        FileLogger.info(TAG, "handleConfirmSurchargeFee");
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, ""));
        sendIfCurrentState(json, "SURCHARGE_FEE");
    }

    /**
     * The tax amount goes as plain decimal text without AmountFormatter, while
     * handleInputTaxAmount formats its value.
     */
    public void handleInputCustomerCodeAndTaxAmount(String customCode, long taxAmount, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputCustomerCodeAndTaxAmount");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, customCode, String.valueOf(taxAmount)));
        sendIfCurrentState(json, "CUSTOMER_CODE_AND_TAX");
    }

    /**
     * Formatted through AmountFormatter in the same way as the other amount inputs.
     */
    public void handleInputTaxAmount(long value, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleInputTaxAmount");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, AmountFormatter.format(String.valueOf(value))));
        sendIfCurrentState(json, "TAX");
    }

    /**
     * true sends code 0 and false sends -3 with no value. No step callback is registered.
     */
    public void handleCheckLocalDUP(Boolean continueTrans) {
        FileLogger.info(TAG, "handleCheckLocalDUP");
        final String json = ResponseJsonBuilder.toJson(new Pair<>(continueTrans ? 0 : -3, null));
        sendIfCurrentState(json, "CHECK_LOCAL_DUP");
    }

    /**
     * Selection index sent as an int with code 0 for the SELECT_BY_PASS state.
     */
    public void handleSelectBypassReason(int position, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleSelectBypassReason");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, position));
        sendIfCurrentState(json, "SELECT_BY_PASS");
    }

    /**
     * Selection index sent as an int with code 0 for the CHOOSE_EMV_APP state.
     */
    public void handleChooseEMVApp(int position, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleChooseEMVApp");
        registerStepCallback(currentState, currentStepCallback);
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, position));
        sendIfCurrentState(json, "CHOOSE_EMV_APP");
    }

    /**
     * Sends no reply. It stores the message callback used by UPDATE_EMV_MSG and registers under
     * the fixed START_EMV state, whatever the current state is.
     */
    public void handleEMVStart(UpdateMessageCallback updateMessageCallback, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleEMVStart");
        this.updateMessageCallback = updateMessageCallback;
        registerStepCallback("START_EMV", currentStepCallback);
    }

    /**
     * Registers under the fixed WARN_REMOVE_CARD state and sends no reply.
     */
    public void handleWarnRemoveCard(CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleWarnRemoveCard");
        registerStepCallback("WARN_REMOVE_CARD", currentStepCallback);
    }

    /**
     * The code is 0 whatever the choice, and the Boolean value carries the answer. This differs
     * from the 0 or -3 replies of handleCheckLocalDUP.
     */
    public void handleBatchUploadTrans(Boolean upload) {
        FileLogger.info(TAG, "handleBatchUploadTrans");
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, upload));
        sendIfCurrentState(json, "WARN_UPLOAD_TRANS");
    }

    /**
     * Same reply shape as handleBatchUploadTrans, for the WARN_UPLOAD_FAIL_TRANS state.
     */
    public void handleBatchUploadFailTrans(Boolean upload) {
        FileLogger.info(TAG, "handleBatchUploadFailTrans");
        final String json = ResponseJsonBuilder.toJson(new Pair<>(0, upload));
        sendIfCurrentState(json, "WARN_UPLOAD_FAIL_TRANS");
    }

    /**
     * Stores the message callback read by BATCH_UPDATE_MSG and registers the step callback. It
     * sends no reply.
     */
    public void handleBatchUploadingTrans(UpdateMessageCallback updateMessageCallback, CurrentStepCallback currentStepCallback) {
        FileLogger.info(TAG, "handleBatchUploadingTrans");
        this.updateMessageCallback = updateMessageCallback;
        registerStepCallback(currentState, currentStepCallback);
    }

    // Replies to the service only when the given state is the one it is waiting for
    private void sendIfCurrentState(String json, String state) {
        // A mismatch throws IllegalStateException in debug mode and returns silently otherwise.
        // For example, handleInputTip while currentState is "AMOUNT" sends nothing in release
        // mode.
        if (!state.equals(currentState)) {
            if (LogWrapper.debugEnabled) {
                throw new IllegalStateException("You may use wrong handle** method. state:" + state + " current state:" + currentState);
            } else {
                return;
            }
        }
        try {
            // When no handle is stored for the state, nothing is sent and no error is raised.
            if (serviceHandles.containsKey(state)) {
                serviceHandles.get(state).onResult(json);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every state change is logged, which traces the order of start events.
     */
    private void setCurrentState(String state) {
        FileLogger.debug("CurrentState:", state);
        this.currentState = state;
    }

    /**
     * Maps each service state to the EventHandler that turns that event into a listener call. It
     * is built as an anonymous HashMap subclass whose initializer fills it. The inner callbacks
     * read the singleton's fields when an event fires, not when the map is built, so callbacks
     * stored later by handle* methods are seen.
     */
    private Map<String, EventHandler> createStepHandlers() {
        return new HashMap<String, EventHandler>() {
            {
                put("AID", new SelectAidHandler());
                put("AMOUNT", new EnterAmountHandler());
                put("TIP", new TipHandler());
                put("TRANS_NO", new EnterTransNumHandler());
                put("AUTH_CODE", new EnterAuthCodeHandler());
                put("CHOOSE_EBT_TYPE", new SelectEbtTypeHandler());
                put("CASH_BACK", new EnterCashBackHandler());
                put("INVOICE", new InvoiceHandler());
                put("VCODE", new EnterVCodeHandler());
                put("CLERK_ID", new EnterClerkIdHandler());
                put("TABLE_NUM", new TableNumHandler());
                put("GUEST_NUM", new GuestNumberHandler());
                put("EXP_DATE", new ExpiryDateHandler());
                // An app listener receives every card event when one is set. Without one, only
                // FALLBACK_INSERT, FALLBACK_SWIPE and RETAP trigger an automatic -48 reply on the
                // CARD_INFO handle, and any other event is just logged.
                put("CARD_INFO", new CardEventHandler(new CardEventListener() {
                    @Override
                    public void onEvent(String event) {
                        LogWrapper.info(TAG, event);
                        if(cardEventListener != null){
                            cardEventListener.onEvent(event);
                        }else if ("FALLBACK_INSERT".equals(event)
                                || "FALLBACK_SWIPE".equals(event)
                                || "RETAP".equals(event)) {
                            LogWrapper.info(TAG, "Fallback");
                            if (serviceHandles.containsKey("CARD_INFO")) {
                                LogWrapper.info(TAG,"Fallback, Send message");
                                try {
                                    serviceHandles.get("CARD_INFO").onResult(ResponseJsonBuilder.toJson(new Pair<>(-48, null)));
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }));
                put("TRANS_ONLINE", new TransOnlineStartHandler());
                put("ADDRESS", new EnterAddressHandler());
                put("ZIP_CODE", new EnterZipCodeHandler());
                put("ADDRESS_AND_ZIP", new EnterAddressZipHandler());
                put("VOUCHER", new EnterVoucherHandler());
                put("CARD_NUM_LAST_4_DIGIT", new EnterCardNumLast4Handler());
                put("CARD_NUM_ALL_DIGIT", new EnterCardNumAllDigitsHandler());
                put("ENTER_PIN", new PinStartHandler());
                put("DISPLAY_BALANCE", new DisplayBalancesHandler());
                put("DISPLAY_TRANS_INFO", new DisplayTransInfoHandler());
                put("SHOW_ADJUST_AMOUNT", new NoopPaymentHandler());
                put("SURCHARGE_FEE", new ConfirmSurchargeFeeHandler());
                put("CUSTOMER_CODE_AND_TAX", new CustomerCodeAndTaxAmountHandler());
                put("TAX", new TaxAmountHandler());
                put("CHECK_LOCAL_DUP", new CheckLocalDupHandler());
                put("SELECT_BY_PASS", new SelectBypassReasonHandler());
                put("CONTINUE_BATCH_CLOSE", new ContinueBatchCloseHandler());
                put("WARN_UN_TIPPED", new WarnUntippedHandler());
                put("BATCH_CLOSE_START", new BatchCloseStartHandler());
                put("CHECK_CARD_PRECENT", new CheckCardPresentHandler());
                // The handler receives a stub whose onResult forwards the app's answer to the
                // stored handle for this state, if one is stored. REF_NUM below does the same for
                // its own state.
                put("SELECT_SUB_TRANS_TYPE", new RemoteCallbackHandler(new TransResultHandler.TransResultHandlerStub() {
                    @Override
                    public void onResult(String result) throws RemoteException {
                        if (serviceHandles.containsKey("SELECT_SUB_TRANS_TYPE")) {
                            serviceHandles.get("SELECT_SUB_TRANS_TYPE").onResult(result);
                        }
                    }
                }));
                put("REF_NUM", new RemoteRequestHandler(new TransResultHandler.TransResultHandlerStub() {
                    @Override
                    public void onResult(String result) throws RemoteException {
                        if (serviceHandles.containsKey("REF_NUM")) {
                            serviceHandles.get("REF_NUM").onResult(result);
                        }
                    }
                }));
                put("CHOOSE_EMV_APP", new EmvChooseAppHandler());
                put("START_EMV", new EmvStartHandler());
                // UPDATE_EMV_MSG and BATCH_UPDATE_MSG both forward to the same
                // updateMessageCallback field, read when the event arrives.
                put("UPDATE_EMV_MSG", new UpdateMessageHandler(new UpdateMessageCallback() {
                    @Override
                    public void onUpdateMessage(String code, String message) {
                        updateMessageCallback.onUpdateMessage(code, message);
                    }
                }));
                put("WARN_UPLOAD_TRANS", new WarnUploadTransHandler());
                put("WARN_UPLOAD_FAIL_TRANS", new WarnUploadFailTransHandler());
                put("BATCH_UPLOADING", new UploadingTransHandler());
                put("BATCH_UPDATE_MSG", new BatchUpdateMessageHandler(new UpdateMessageCallback() {
                    @Override
                    public void onUpdateMessage(String code, String message) {
                        updateMessageCallback.onUpdateMessage(code, message);
                    }
                }));
                put("BATCH_UPLOAD_FINISH", new NoopBatchHandler());
                put("WARN_REMOVE_CARD", new WarnRemoveCardHandler());
                put("TAX_REASON", new SelectTaxReasonHandler());
                // ADD_PIN_CHAR and CLEAR_PIN each get an adapter that forwards both methods to
                // enterPinCallback, read at event time.
                put("ADD_PIN_CHAR", new AddedPinCharHandler(new EnterPinCallBack() {
                    @Override
                    public void onAddedPinCharacter() {
                        enterPinCallback.onAddedPinCharacter();
                    }

                    @Override
                    public void onClearPin() {
                        enterPinCallback.onClearPin();
                    }
                }));
                put("CLEAR_PIN", new ClearPinHandler(new EnterPinCallBack() {
                    @Override
                    public void onAddedPinCharacter() {
                        enterPinCallback.onAddedPinCharacter();
                    }

                    @Override
                    public void onClearPin() {
                        enterPinCallback.onClearPin();
                    }
                }));
            }
        };
    }

    // Called when a failed step has no registered step callback
    private interface ErrorCallback {
        /**
         * Each start* method that uses the event stream supplies one that wraps this code and
         * message in its own response type and calls finishTrans.
         */
        void onError(String code, String message);
    }
}
