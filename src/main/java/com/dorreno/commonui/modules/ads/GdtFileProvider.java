/*
 * Subclasses the AndroidX FileProvider with no added members or behavior.
 */
package com.dorreno.commonui.modules.ads;

public class GdtFileProvider extends androidx.core.content.FileProvider {
}
