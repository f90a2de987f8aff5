// Stand-in for the Baidu OCR Android SDK's recognised word (not served here).
package com.baidu.ocr.sdk.model;

public class WordSimple {
    private String words;

    public String getWords() {
        return words;
    }
}
