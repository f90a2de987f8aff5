// Stand-in for Matisse's CaptureStrategy (not served here): where a captured photo would be stored.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
