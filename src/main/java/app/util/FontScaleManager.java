/*
 * Maps a stored font size level to a font scale and applies it to the context's resource
 * configuration. The constructor loads the saved level. setLevel saves a new level, recomputes the
 * scale and applies it at once. applyIfEnabled reapplies the scale only when the level differs
 * from the normal size.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class FontScaleManager {

    private Context context;
    private UpdatePreferences prefs;

    private boolean fontScaleEnabled;

    private float fontScale;
    private int fontScaleLevel;

    public FontScaleManager(Context context) {
        this.context = context;
        prefs = new UpdatePreferences(context);

        applyLevel(prefs.getFontSize());
    }

    /**
     * Levels 0 to 3 give 0.875, 1.0, 1.15 and 1.25. Any other value falls to the default case and
     * gets 1.0, so level 7, for example, scales like level 1.
     */
    private float scaleForLevel() {
        switch (fontScaleLevel) {
            case 0:
                return 0.875f;
            default:
            case 1:
                return 1.00f;
            case 2:
                return 1.15f;
            case 3:
                return 1.25f;
        }
    }

    private void applyLevel(int level) {
        fontScaleLevel = level;
        // Level 1 is the normal size, so only the other levels need the configuration changed.
        fontScaleEnabled = (fontScaleLevel != 1);
        fontScale = scaleForLevel();
    }

    public int getLevel() {
        return fontScaleLevel;
    }

    public void persist() {
        prefs.clearFontSize();
    }

    public void setLevel(int level) {
        prefs.setFontSize(level);
        applyLevel(level);
        applyConfiguration();
    }

    public void applyIfEnabled() {
        if (!fontScaleEnabled)
            return;

        applyConfiguration();
    }

    /**
     * Writes the scale into the live Configuration object and pushes it back with the current
     * display metrics, so resources loaded afterwards use the new scale.
     */
    public void applyConfiguration() {
        Resources res = context.getResources();
        Configuration cfg = res.getConfiguration();
        cfg.fontScale = fontScale;
        res.updateConfiguration(cfg, res.getDisplayMetrics());
    }

}
