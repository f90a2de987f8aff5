// Stand-in for the Baidu OCR Android SDK's basic text-recognition parameters (not served here).
package com.baidu.ocr.sdk.model;

public class GeneralBasicParams extends OcrRequestParams {
    public void setDetectDirection(boolean detectDirection) {
    }
}
