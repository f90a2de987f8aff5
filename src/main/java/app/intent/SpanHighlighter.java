/*
 * Colours the first case-insensitive match of each keyword in a text by attaching a
 * ForegroundColorSpan to a SpannableStringBuilder copy of it. Keywords that are not found are
 * skipped, and a null or empty list returns the text unstyled.
 */
package app.intent;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/**
 * 高亮字串
 */
public class SpanHighlighter {
    public static SpannableStringBuilder highlightKeywords(String text, List<String> keywords, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (keywords != null && keywords.size() > 0) {
            String textLowerCased = text.toLowerCase();
            for (String keyword : keywords) {
                // Only the first match of each keyword is found; "Hello World" with "wor" gives
                // start 6 and end 9, covering "Wor".
                int start = textLowerCased.indexOf(keyword.toLowerCase());

                if (start >= 0) {
                    int end = start + keyword.length();
                    // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the span is
                    // not coloured.
                    builder.setSpan(new ForegroundColorSpan(color), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }
}
