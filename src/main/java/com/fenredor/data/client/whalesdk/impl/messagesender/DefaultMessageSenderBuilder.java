/*
 * Assembles the report pipeline inside out, from the HTTP sender up to the outer sender that adds
 * common fields, and hands back only the outermost link. The two SQLite stores it opens are kept
 * in fields so that destory can close them; destory closes only the stores of the latest build and
 * does nothing before build. Each message gets its per-message fields on the caller's thread
 * before the filter sees it, while the device and app fields are added once per batch in the head.
 */
package com.fenredor.data.client.whalesdk.impl.messagesender;

import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.message.builder.DefaultBatchMessageBuilder;
import com.fenredor.data.client.message.sender.AsyncMessageSender;
import com.fenredor.data.client.message.sender.BatchMessageSender;
import com.fenredor.data.client.message.sender.EncryptHttpMessageSender;
import com.fenredor.data.client.message.sender.HttpMessageSender;
import com.fenredor.data.client.message.sender.ResendableMessageSender;
import com.fenredor.data.client.message.store.SQLiteMessageStore;
import com.fenredor.data.client.whalesdk.IMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.Heartbeat;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKConfig;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKRemoteConfig;
import com.fenredor.data.client.whalesdk.impl.enviroment.WhaleSDKEnviroment;
import com.fenredor.data.client.whalesdk.impl.media.MediaChannelManager;
import com.fenredor.data.client.whalesdk.impl.strategy.FilterMessageSender;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the report chain: common fields (dropped while sending is not allowed) → strategy filter →
 * async → batch (stored) → resend (stored) → encrypt → HTTP POST to XgDataUrl?appId=XgAppId.
 * Batches carry the device and app fields in their head; the key is XgAppKey.
 */
public class DefaultMessageSenderBuilder implements IMessageSenderBuilder {
    private final Context context;
    /**
     * Shared with the inner classes: heartbeat supplies the session id, and whaleSDK supplies the
     * account, token, union id and version.
     */
    private final Heartbeat heartbeat;
    private final IWhaleSDK whaleSDK;
    private SQLiteMessageStore batchStore;
    private SQLiteMessageStore resendStore;

    public DefaultMessageSenderBuilder(Context context, Heartbeat heartbeat, IWhaleSDK whaleSDK) {
        this.context = context;
        this.heartbeat = heartbeat;
        this.whaleSDK = whaleSDK;
    }

    @Override
    public IMessageSender build() {
        String dataUrl = WhaleSDKConfig.getXGDataUrl();
        // Adds appId with ? or & depending on whether the URL already has a query, so ".../up"
        // becomes ".../up?appId=7" and ".../up?v=1" becomes ".../up?v=1&appId=7"; the id is not
        // URL-encoded.
        dataUrl = dataUrl + (dataUrl.contains("?") ? "&" : "?") + "appId=" + WhaleSDKConfig.getXGAppId();
        // Innermost link: the URL and the app key are fixed here for every later send.
        IMessageSender httpSender = new EncryptHttpMessageSender(new HttpMessageSender(), dataUrl, WhaleSDKConfig.getXGAppKey());

        // Separate names give separate files, whalesdk_resend.db and whalesdk_batch.db, so the two
        // queues never share rows; the names must stay the same for messages stored in an earlier
        // run to be found.
        resendStore = new SQLiteMessageStore(context, "resend");
        IMessageSender resendSender = new ResendableMessageSender(httpSender, resendStore);

        batchStore = new SQLiteMessageStore(context, "batch");
        BatchMessageSender batchSender = new BatchMessageSender(resendSender, batchStore);
        // Replaces the default head, so each batch carries the device and app fields from
        // WhaleBatchMessageBuilder.
        batchSender.setBatchMessageBuilder(new WhaleBatchMessageBuilder());

        // The filter wraps the async sender, so it sees each message before the hand-off to
        // AsyncMessageSender.
        IMessageSender filterSender = new FilterMessageSender(context, new AsyncMessageSender(batchSender),
                WhaleSDKConfig.getStrategyServerUrl(), WhaleSDKConfig.getXGAppId());
        return new CommonFieldsMessageSender(filterSender);
    }

    @Override
    public void destory() {
        // The null checks cover a destory call made before build.
        if (batchStore != null) {
            batchStore.close();
        }
        if (resendStore != null) {
            resendStore.close();
        }
    }

    /**
     * Adds the per-message fields: session, account, client and server time, and the game's common
     * attributes (an attribute removed with an empty value is left out).
     */
    private class CommonFieldsMessageSender implements IMessageSender {
        private final IMessageSender messageSender;

        CommonFieldsMessageSender(IMessageSender messageSender) {
            this.messageSender = messageSender;
        }

        @Override
        public void send(String msg) {
            WhaleSDKRemoteConfig remoteConfig = WhaleSDKRemoteConfig.getInstance();
            // Checked on every send; while either flag is off, the message returns here without
            // reaching any store.
            if (!remoteConfig.isAllowSend(context) || !remoteConfig.isBTEnable(context)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(msg);
                // putIfAbsent keeps a value the message already has, so an accountId set by the
                // caller wins over the SDK's.
                putIfAbsent(json, "btSessionId", heartbeat.getSessionId());
                putIfAbsent(json, "accountId", whaleSDK.getAccountId());
                putIfAbsent(json, "onlineSessionId", whaleSDK.getAuthToken());
                // Set with put, so the client time always overwrites any value already in the
                // message.
                json.put("btClientTime", System.currentTimeMillis() + "");
                // btServerTime is added only after the remote config has succeeded; otherwise the
                // field is absent.
                if (remoteConfig.isRemoteConfigSuccess()) {
                    json.put("btServerTime", remoteConfig.getCalculateTime() + "");
                }
                // Custom attributes come after the built-in fields and never override them or the
                // message's own keys.
                for (Map.Entry<String, String> entry : WhaleSDKConfig.getCustomCommonAttributes().entrySet()) {
                    putIfAbsent(json, entry.getKey(), entry.getValue());
                }
                // msg is replaced only after every field is in, so a JSONException midway sends
                // the original text without partial additions.
                msg = json.toString();
            } catch (JSONException e) {
                // not a JSON object: sent as it is
            }
            messageSender.send(msg);
        }
    }

    /**
     * Head of each batch: device, app and config fields.
     */
    private class WhaleBatchMessageBuilder extends DefaultBatchMessageBuilder {
        @Override
        protected JSONObject buildHead() throws JSONException {
            JSONObject head = new JSONObject();
            // The head starts empty, so putIfAbsent here only filters out null and empty values.
            putIfAbsent(head, "btDeviceId", WhaleSDKEnviroment.getDeviceId());
            putIfAbsent(head, "btUnionId", whaleSDK.getUnionId());
            putIfAbsent(head, "btUUID", WhaleSDKEnviroment.getUUID());
            putIfAbsent(head, "btAndroidId", WhaleSDKEnviroment.getAndroidId());
            putIfAbsent(head, "btImei", WhaleSDKEnviroment.getImei());
            putIfAbsent(head, "btOaid", WhaleSDKEnviroment.getOaid());
            putIfAbsent(head, "btAdvertisingId", WhaleSDKEnviroment.getAdvertisingId());
            putIfAbsent(head, "btPackageName", WhaleSDKEnviroment.getPackageName());
            putIfAbsent(head, "btAppVersion", WhaleSDKEnviroment.getAppVersion());
            putIfAbsent(head, "btAppVersionCode", WhaleSDKEnviroment.getAppVersionCode());
            putIfAbsent(head, "btScreenSize", WhaleSDKEnviroment.getScreenSize());
            putIfAbsent(head, "btUserAgent", WhaleSDKEnviroment.getUserAgent());
            putIfAbsent(head, "btNetworkType", WhaleSDKEnviroment.getNetworkTypeName());
            putIfAbsent(head, "btCountry", WhaleSDKEnviroment.getClientCountry());
            putIfAbsent(head, "btTimeZone", WhaleSDKEnviroment.getTimeZone());
            putIfAbsent(head, "btOceanChannelId", WhaleSDKEnviroment.getOceanChannelId());
            putIfAbsent(head, "btOceanSdkVersion", MediaChannelManager.getInstance().getChannelSdkVersion());
            putIfAbsent(head, "btAppId", WhaleSDKConfig.getXGAppId());
            putIfAbsent(head, "btChannelId", WhaleSDKConfig.getChannelId());
            putIfAbsent(head, "btAdChannelId", WhaleSDKConfig.getXgAdChannelId(context));
            putIfAbsent(head, "btCpsChannel", WhaleSDKConfig.getXGCPSChannel());
            putIfAbsent(head, "btSdkVersion", whaleSDK.getVersion());
            putIfAbsent(head, "btXgSdkVersion", WhaleSDKConfig.getSDKVersion());
            putIfAbsent(head, "btXgVersion", WhaleSDKConfig.getXGVersion());
            putIfAbsent(head, "btGameEngine", WhaleSDKConfig.getGameEngine().name());
            // The base class puts btUploadTimeStamp into this head after it returns.
            head.put("btPlatform", "android");
            // xgConfigs appears only when configs exist, while persistenceConfigs is always
            // written.
            if (WhaleSDKConfig.getXgConfigs() != null) {
                head.put("xgConfigs", new JSONObject(WhaleSDKConfig.getXgConfigs()));
            }
            head.put("persistenceConfigs", new JSONObject(WhaleSDKConfig.getPersistenceConfigs()));
            return head;
        }
    }

    private static void putIfAbsent(JSONObject json, String key, Object value) throws JSONException {
        // Skips a null key, a null or empty-string value, or a key already present; a non-string
        // value such as 0 is still put.
        if (key == null || value == null || "".equals(value) || json.has(key)) {
            return;
        }
        json.put(key, value);
    }
}
