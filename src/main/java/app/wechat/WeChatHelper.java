/*
 * Wraps the WeChat open SDK to share text or web links to a chat session or the timeline, and to
 * send payment requests. The constructor creates and registers one IWXAPI with the app id from
 * resources, and every other method goes through it. A link share builds a webpage message with a
 * trimmed description and a thumbnail from toByteArray; a text share sends a text object. All
 * share paths first check that the app is installed, and if it is not they show a toast instead of
 * sending.
 */
package app.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.dorreno.commontools.base.ToastHelper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import f.d.res.AppStrings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

    /**
     * 微信及朋友圈分享工具类
     */
    public class WeChatHelper {

        /**
         * Created once per helper, and all send and query calls use it.
         */
        private IWXAPI wxApi;

        private Context context;

        public WeChatHelper(@NonNull Context context) {
            this.context = context;
            // The same id is passed to createWXAPI and registerApp. The true argument turns on the
            // SDK's signature check.
            String appID = context.getResources().getString(AppStrings.WXAPPID);
            wxApi = WXAPIFactory.createWXAPI(context, appID, true);
            wxApi.registerApp(appID);
        }

        /**
         * 将 bitmap 转成 byte数组，处理特殊情况
         */
        private byte[] toByteArray(Bitmap bitmap, int defaultResId) {
            byte[] imageData = null;
            byte[] thumbData = null;
            // Encodes the bitmap as PNG. If the bitmap is null or its PNG is larger than 24000
            // bytes, defaultResId is decoded and encoded instead, and that result's size is not
            // checked. For example, a 30000-byte PNG falls back to the default image, while a
            // 20000-byte one is used as is.
            int size = 0;
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // 设置为最大质量，然后执行压缩，不去设置中间的压缩比例
                // 由PNG是无损的, 便直接将品质改成100，即最大，因为结果大小始终和设置的quality无关
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                thumbData = baos.toByteArray();
                try {
                    baos.close();
                } catch (IOException ignore) {
                }
                size = thumbData.length;
            }
            if (size > 24000 || thumbData == null) {
                // 图片为空或过大时改用默认资源图片
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                        defaultResId);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
                imageData = baos.toByteArray();
                try {
                    baos.close();
                } catch (IOException ignore) {
                }
            } else {
                imageData = thumbData;
            }
            return imageData;
        }

        /**
         * 分享文字至微信或者朋友圈
         */
        private void share2wx(final String text, int shareDirection) {
            if (!isWeChatInstalled()) {
                ToastHelper.showShortToastRes(AppStrings.wechatNotInstalled);
                return;
            }
            WXTextObject textObj = new WXTextObject(text);
            WXMediaMessage msg = new WXMediaMessage(textObj);
            // The description repeats the full text, and scene decides whether the message goes to
            // a session or the timeline.
            msg.description = textObj.text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds tags the request, and the SDK echoes it in the
            // response so the reply can be matched. Two requests made in the same millisecond get
            // the same tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = shareDirection;
            wxApi.sendReq(req);
        }

        private void shareLink(final String title, final String text, Bitmap bitmap,
                final String url, int shareDirection, int defaultResId) {

            if (!isWeChatInstalled()) {
                ToastHelper.showShortToastRes(AppStrings.wechatNotInstalled);
                return;
            }
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = url;
            // 图文消息
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = title;
            // 描述最多保留 120 个字符
            if (text.length() > 120) {
                msg.description = text.substring(0, 120);
            } else {
                msg.description = text;
            }
            msg.thumbData = toByteArray(bitmap, defaultResId);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = shareDirection;
            wxApi.sendReq(req);
        }

        /**
         * 判断已安装微信支持的 API 版本是否满足要求
         */
        public boolean isTimelineSupported() {
            // Compares the API level the installed app supports against a fixed minimum.
            // checkWeChatAvailable uses it.
            return wxApi.getWXAppSupportAPI() >= 570425345;
        }

        public boolean isWeChatInstalled() {
            return wxApi.isWXAppInstalled();
        }

        /**
         * Copies the server-issued payment fields into a PayReq and sends it. packageName goes
         * into packageValue. Unlike the share methods, this does not check that the app is
         * installed; checkWeChatAvailable is the method that does that check.
         */
        public void payWithWeChat(@NonNull String appId,
                @NonNull String nonceStr,
                @NonNull String packageName,
                @NonNull String partnerId,
                @NonNull String prepayId,
                @NonNull String timeStamp,
                @NonNull String sign) {

            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.packageValue = packageName;
            request.sign = sign;
            wxApi.sendReq(request);

        }

        /**
         * Returns true only when the app is installed and supports the required API. Otherwise it
         * toasts the first check that failed and returns false.
         */
        public boolean checkWeChatAvailable() {
            if (!isWeChatInstalled()) {
                ToastHelper.showShortToastRes(AppStrings.wechatNotInstalled);
                return false;
            }
            if (!isTimelineSupported()) {
                ToastHelper.showShortToastRes(AppStrings.timelineNotSupported);
                return false;
            }
            return true;
        }

        /**
         * 分享链接给微信好友
         */
        public void shareLink2Friends(String title, String text, Bitmap bitmap,
                String url, int defaultResId) {
            // Sends to the session scene, which means a single chat.
            shareLink(title, text, bitmap, url,
                    SendMessageToWX.Req.WXSceneSession, defaultResId);
        }

        /**
         * 分享链接到朋友圈
         */
        public void shareLink2Timeline(String title, String text, Bitmap bitmap,
                String url, int defaultResId) {
            // Sends to the timeline scene. It does not call isTimelineSupported itself.
            shareLink(title, text, bitmap, url,
                    SendMessageToWX.Req.WXSceneTimeline, defaultResId);
        }

        /**
         * 分享文字到微信好友
         */
        public void shareText2Friends(String text) {
            // share2wx repeats this check, but when the app is missing this one returns first, so
            // the toast shows only once.
            if (!isWeChatInstalled()) {
                ToastHelper.showShortToastRes(AppStrings.wechatNotInstalled);
                return;
            }
            share2wx(text, SendMessageToWX.Req.WXSceneSession);
        }
    }
