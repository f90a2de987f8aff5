/*
 * Wraps the Baidu OCR SDK: each public method builds request parameters for an image file path,
 * submits them through OCR.getInstance(context), and forwards the asynchronous result to a
 * caller-supplied listener. Business-card recognition reduces the JSON response to a map from
 * field keys to lists of non-empty strings. The three text modes return the recognized words in
 * the order the SDK gives them. SDK failures pass on the OCRError message, while a JSON failure on
 * the card path reports an empty message.
 */
package com.dorreno.ipm.card;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrHelper {

    /**
     * Copies the non-empty strings from the array under key into result. When the key is missing
     * or not an array, nothing is put, so an absent map key means the field was absent, while an
     * empty list means every entry was empty.
     */
    private static void parseStringList(String key, JSONObject json,
                                        HashMap<String, ArrayList<String>> result) {
        final JSONArray array = json.optJSONArray(key);
        if (array != null) {
            ArrayList<String> sl = new ArrayList<>();
            final int len = array.length();
            for (int i = 0; i < len; i++) {
                final String s = array.optString(i);
                if (!TextUtils.isEmpty(s)) {
                    sl.add(s);
                }
            }
            result.put(key, sl);
        }
    }

    public static void recognizeBusinessCard(Context context, String path, final CardResultListener listener) {
        OcrRequestParams params = new OcrRequestParams();
        params.setImageFile(new File(path));

        // 调用名片识别服务
        OCR.getInstance(context).recognizeBusinessCard(params, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                // Holds only those of the nine keys below that appear as arrays; other fields of
                // words_result are ignored.
                HashMap<String, ArrayList<String>> data = new HashMap<>();
                String response = result.getJsonRes();
                try {
                    JSONObject json = new JSONObject(response);
                    // Throws if "words_result" is absent or not an object. That failure is
                    // reported through onError like any malformed JSON.
                    JSONObject wordsResult = json.getJSONObject("words_result");

                    parseStringList("ADDR", wordsResult, data);
                    parseStringList("FAX", wordsResult, data);
                    parseStringList("MOBILE", wordsResult, data);
                    parseStringList("NAME", wordsResult, data);
                    parseStringList("PC", wordsResult, data);
                    parseStringList("URL", wordsResult, data);
                    parseStringList("TEL", wordsResult, data);
                    parseStringList("COMPANY", wordsResult, data);
                    parseStringList("TITLE", wordsResult, data);

                    // Called only after every key is parsed, so the listener sees a complete map.
                    listener.onSuccess(data);
                } catch (JSONException e) {
                    // An empty message marks a JSON failure; SDK failures reach onError below with
                    // the OCRError message instead.
                    listener.onError("");
                }
            }

            @Override
            public void onError(OCRError error) {
                listener.onError(error.getMessage());
            }
        });
    }

    // 通用文字识别（含位置信息）
    public static void recognizeGeneral(Context context, String path, final TextResultListener listener) {
        GeneralParams params = new GeneralParams();
        // Requests orientation detection, vertex locations and "small" recognition granularity,
        // although only the word text is forwarded to the listener.
        params.setDetectDirection(true);
        params.setVertexesLocation(true);
        params.setRecognizeGranularity("small");
        params.setImageFile(new File(path));

        // 调用通用文字识别服务
        OCR.getInstance(context).recognizeGeneral(params, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                List<String> data = new ArrayList<>();
                // One string per word entry, in result order; locations and every other field are
                // dropped.
                for (WordSimple wordSimple : result.getWordList()) {
                    data.add(wordSimple.getWords());
                }
                // 调用成功，返回GeneralResult对象
                listener.onSuccess(data);
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败，返回OCRError对象
                listener.onError(error.getMessage());
            }
        });
    }

    // 通用文字识别（标准版）
    public static void recognizeGeneralBasic(Context context, String path, final TextResultListener listener) {
        GeneralBasicParams params = new GeneralBasicParams();
        // Orientation detection only; no location data is requested.
        params.setDetectDirection(true);
        params.setImageFile(new File(path));

        OCR.getInstance(context).recognizeGeneralBasic(params, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                List<String> data = new ArrayList<>();
                for (WordSimple wordSimple : result.getWordList()) {
                    data.add(wordSimple.getWords());
                }
                // 调用成功，返回GeneralResult对象
                listener.onSuccess(data);
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败，返回OCRError对象
                listener.onError(error.getMessage());
            }
        });
    }

    // 网络图片文字识别
    public static void recognizeWebImage(Context context, String path, final TextResultListener listener) {
        // Uses the same basic parameter type and file-based image as recognizeGeneralBasic, but
        // sends it to the web-image endpoint.
        GeneralBasicParams params = new GeneralBasicParams();
        params.setDetectDirection(true);
        params.setImageFile(new File(path));

        OCR.getInstance(context).recognizeWebimage(params, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                List<String> data = new ArrayList<>();
                for (WordSimple wordSimple : result.getWordList()) {
                    data.add(wordSimple.getWords());
                }
                // 调用成功，返回GeneralResult对象
                listener.onSuccess(data);
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败，返回OCRError对象
                listener.onError(error.getMessage());
            }
        });
    }

    /**
     * Receives the field map built by recognizeBusinessCard; onError gets the SDK message or an
     * empty string.
     */
    public interface CardResultListener {
        void onError(String error);

        void onSuccess(HashMap<String, ArrayList<String>> data);
    }

    /**
     * Used by all three text modes; the list holds one entry per recognized word item.
     */
    public interface TextResultListener {
        void onError(String error);

        void onSuccess(List<String> data);
    }

}
