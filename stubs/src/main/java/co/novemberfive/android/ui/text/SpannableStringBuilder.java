// Stands in for the maker's UI library (co.novemberfive.android.ui), which is not served: called members only.
package co.novemberfive.android.ui.text;

import android.content.Context;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.text.TextPaint;
import android.graphics.Typeface;

import co.novemberfive.android.application.util.TypefaceUtils;

/** Builds styled text; an end of -1 means the end of the text. */
public class SpannableStringBuilder {
    private final Context mContext;
    private final android.text.SpannableStringBuilder mText;

    public SpannableStringBuilder(Context context, CharSequence text) {
        mContext = context;
        mText = new android.text.SpannableStringBuilder(text);
    }

    private int end(int end) {
        return end == -1 ? mText.length() : end;
    }

    public SpannableStringBuilder setSpan(Object span, int start, int end, int flags) {
        mText.setSpan(span, start, end(end), flags);
        return this;
    }

    public SpannableStringBuilder textSize(int unit, float size, int start, int end) {
        int px = (int) TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics());
        return setSpan(new AbsoluteSizeSpan(px), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder color(int color, int start, int end) {
        return setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder underline(int start, int end) {
        return setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder setTypeface(String name, int start, int end) {
        final Typeface typeface = TypefaceUtils.load(mContext, name);
        return setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Upper-cases the text, keeping its spans. */
    public SpannableStringBuilder toUpperCase() {
        String upper = mText.toString().toUpperCase();
        mText.replace(0, mText.length(), upper);
        return this;
    }

    /** Appends a blank gap of this many dp. */
    public SpannableStringBuilder appendPaddingDp(int dp) {
        int start = mText.length();
        mText.append(" ");
        final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
        mText.setSpan(new android.text.style.ReplacementSpan() {
            @Override
            public int getSize(android.graphics.Paint paint, CharSequence text, int s, int e, android.graphics.Paint.FontMetricsInt fm) {
                return px;
            }

            @Override
            public void draw(android.graphics.Canvas canvas, CharSequence text, int s, int e, float x, int top, int y, int bottom, android.graphics.Paint paint) {
            }
        }, start, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder append(SpannableStringBuilder other) {
        mText.append(other.build());
        return this;
    }

    public CharSequence build() {
        return mText;
    }
}
