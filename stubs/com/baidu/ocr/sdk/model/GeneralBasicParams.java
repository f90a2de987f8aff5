// Stand-in for the Baidu OCR Android SDK's basic text-recognition parameters (not served here).
package com.baidu.ocr.sdk.model;

public class GeneralBasicParams extends OcrRequestParams {
    private boolean detectDirection;

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }
}
