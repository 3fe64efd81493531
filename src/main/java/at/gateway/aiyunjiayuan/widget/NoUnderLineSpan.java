package at.gateway.aiyunjiayuan.widget;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * A span that draws its text without an underline (the links of the agreement texts).
 */
public class NoUnderLineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
