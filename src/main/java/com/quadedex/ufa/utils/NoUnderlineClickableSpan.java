/*
 * A clickable span whose tap does nothing by default and whose text is drawn in the paint's link
 * color without an underline; subclasses add the click handling.
 */
package com.quadedex.ufa.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class NoUnderlineClickableSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false); // this remove the underline
    }
}
