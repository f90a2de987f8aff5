// Stand-in for the Baidu OCR Android SDK's text-recognition parameters (not served here).
package com.baidu.ocr.sdk.model;

public class GeneralParams extends GeneralBasicParams {
    private boolean vertexesLocation;
    private String recognizeGranularity;

    public void setVertexesLocation(boolean vertexesLocation) {
        this.vertexesLocation = vertexesLocation;
    }

    public void setRecognizeGranularity(String recognizeGranularity) {
        this.recognizeGranularity = recognizeGranularity;
    }
}
