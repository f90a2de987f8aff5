// Stand-in for the Baidu OCR Android SDK's access token (not served here): holds no credential.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
