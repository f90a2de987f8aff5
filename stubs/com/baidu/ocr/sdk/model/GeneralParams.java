// Stand-in for the Baidu OCR Android SDK's text-recognition parameters (not served here).
package com.baidu.ocr.sdk.model;

public class GeneralParams extends GeneralBasicParams {
    public void setVertexesLocation(boolean vertexesLocation) {
    }

    public void setRecognizeGranularity(String recognizeGranularity) {
    }
}
