// Stand-in for the Baidu OCR Android SDK's OCR client (not served here): no recognition service
// reaches this machine, so every readable image gives an empty result: it recognises no words.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

public class OCR {
    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onResult(new AccessToken());
    }

    private static boolean readable(File file, OnResultListener<?> listener) {
        if (file == null || !file.isFile()) {
            listener.onError(new OCRError("image file not found: " + file));
            return false;
        }
        return true;
    }

    public void recognizeBusinessCard(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        if (readable(params.getImageFile(), listener)) {
            listener.onResult(new OcrResponseResult("{\"words_result\":{},\"words_result_num\":0}"));
        }
    }

    public void recognizeGeneral(GeneralParams params, OnResultListener<GeneralResult> listener) {
        if (readable(params.getImageFile(), listener)) {
            listener.onResult(new GeneralResult());
        }
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        if (readable(params.getImageFile(), listener)) {
            listener.onResult(new GeneralResult());
        }
    }

    public void recognizeWebimage(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        if (readable(params.getImageFile(), listener)) {
            listener.onResult(new GeneralResult());
        }
    }

    public void release() {
    }
}
