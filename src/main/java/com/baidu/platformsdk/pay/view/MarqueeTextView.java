/*
 * A single-line horizontal ticker that draws adapter texts in a row and moves them left by
 * changing one shared offset. setData copies the texts and clears measured; onMeasure then
 * computes each item's width and the total content width; draw places the items starting at
 * scrollOffset; and onTouchEvent maps a tap back to an item using the same width sums. Scrolling
 * does not start by itself: a caller starts it with scroll(), which reposts itself on the
 * main-thread handler and pauses three seconds whenever an item reaches the left edge, and stops
 * it with pause() or reset(). Only items the adapter reports as clickable are underlined and
 * passed to the click listener.
 */
package com.baidu.platformsdk.pay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.bdgame.sdk.pay.DeviceInfo;
import com.baidu.bdgame.sdk.pay.DisplayUtils;
import com.baidu.bdgame.sdk.pay.MarqueeAdapter;

public class MarqueeTextView extends View {

    @SuppressWarnings("UnusedDeclaration")
    private final int unusedIndex = -1;
    // 文字项间的空隙宽度
    private int itemSpacing = 100;
    /**
     * Total width of all items and the gaps between them, set by measureItems; scroll wraps the
     * offset once the content has moved past it.
     */
    private float contentWidth;

    private Paint paint;
    /**
     * The value -1 means draw paints no background fill.
     */
    private int fillColor = -1;

    /**
     * X position of the first item; starts at 0 and goes negative as the content moves left, then
     * jumps back to startOffset.
     */
    private float scrollOffset = 0f;
    private float fontHeight;
    /**
     * Pixels moved per scroll tick, derived from screen density in computeScrollStep.
     */
    private float scrollStep;
    /**
     * Cleared by setData so the next onMeasure measures the new texts; it then stays true, so
     * later text size or spacing changes are not measured until setData runs again.
     */
    private boolean measured = false;

    private OnItemClickListener clickListener;
    /**
     * Time of the last accepted tap, used to drop taps within 1000ms of it.
     */
    private long lastClickTime;

    private Handler handler;

    private MarqueeAdapter dataSource;
    private String[] texts;
    private float[] widths;

    private static final int SCROLL_SPEED_DP = 30;
    private static final int FRAME_DELAY_MS = 33;
    private static final int PAUSE_MS = 3000;


    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new Handler(getContext().getMainLooper());
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setLinearText(true);

        setTextSize(DeviceInfo.dpToPx(this.getContext(), 12f));
        setTextColor(DisplayUtils.getColorByName(this.getContext(),"bdp_color_ff3300"));
        computeScrollStep();
    }

    /**
     * Offset the content restarts from after it has scrolled fully off; computed in onMeasure from
     * the screen width.
     */
    private int startOffset = 0;

    /**
     * A null or empty adapter clears the texts and stops scrolling. Otherwise the texts are
     * copied, and measured is reset and a layout requested so that onMeasure measures the new
     * items.
     */
    public void setData(MarqueeAdapter dataSource) {
        if (dataSource == null || dataSource.getCount() == 0) {
            clearData();
            reset();
            return;
        }

        this.dataSource = dataSource;
        String[] temp = new String[dataSource.getCount()];

        for (int i = 0; i < dataSource.getCount(); i++) {
            temp[i] = dataSource.getText(i);
        }
        this.texts = new String[temp.length];
        System.arraycopy(temp, 0, this.texts, 0, temp.length);
        widths = new float[this.texts.length];
        measured = false;
        requestLayout();
    }

    private boolean isUnderlined(int index) {
        return dataSource.isClickable(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 首次测量时按屏幕方向计算起始偏移，并测量各项宽度
        if (!measured && texts != null) {

            // Orientation 0 reserves 55dp of the screen width and any other value reserves 219dp;
            // e.g. a 1080px screen at density 3 in orientation 0 gives 1080 - 165 = 915.
            if (DeviceInfo.getScreenOrientation(this.getContext()) == 0) {
                startOffset = DeviceInfo.getScreenWidth(this.getContext())
                        - DeviceInfo.dpToPx(this.getContext(), 55);
            } else {
                startOffset = DeviceInfo.getScreenWidth(this.getContext())
                        - DeviceInfo.dpToPx(this.getContext(), 219);
            }
            measureItems();
        }
        // 宽度取起始偏移与内容总宽度中的较大值
        setMeasuredDimension((startOffset > (int) contentWidth ? startOffset
                : (int) contentWidth),
                (int) (fontHeight * 1.5f));
    }

    private void measureItems() {
        contentWidth = 0;
        // Every item adds its width plus a gap, and the trailing gap is removed after the loop, so
        // widths 80 and 120 with spacing 100 give 80 + 100 + 120 = 300.
        for (int i = 0; i < widths.length; i++) {
            widths[i] = paint.measureText(texts[i]);
            contentWidth += widths[i];
            contentWidth += itemSpacing;
        }
        contentWidth -= itemSpacing;
        fontHeight = getFontHeight();
        measured = true;
    }

    public float getFontHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full line height, rounded up.
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (fillColor != -1) {
            canvas.drawColor(fillColor);
        }

        if (texts == null) {
            return;
        }

        float measureWidth;
        // Each item starts at scrollOffset plus the widths of earlier items, and the canvas moves
        // right by itemSpacing after each item, so item i ends up i gaps further right; this
        // matches the gap sums used in onTouchEvent and scroll.
        for (int i = 0; i < texts.length; i++) {
            measureWidth = scrollOffset;
            for (int j = 0; j < i; j++) {
                measureWidth += widths[j];
            }
            Paint pt = new Paint();
            pt.set(paint);
            if (isUnderlined(i)) {
                // Clickable items get a two-pixel underline made of two one-pixel lines just below
                // the descent.
                canvas.drawLine(measureWidth, fontHeight + pt.getFontMetrics().descent, measureWidth + widths[i],
                        fontHeight + pt.getFontMetrics().descent, pt);
                canvas.drawLine(measureWidth, fontHeight + pt.getFontMetrics().descent - 1, measureWidth + widths[i],
                        fontHeight + pt.getFontMetrics().descent - 1, pt);
            }

            // The baseline sits at 1.1 font heights, inside the view's 1.5 font heights.
            canvas.drawText(texts[i], measureWidth, fontHeight * 1.1f, pt);
            canvas.translate(itemSpacing, 0f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is handled, while texts are shown, and clicks closer together than 1000ms
        // are ignored. Returning true consumes every event so that ACTION_UP is delivered.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (texts != null && (System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    // Running end of each item plus its following gap, compared with the tap x
                    // relative to the content; a tap in a gap counts for the item before it, and a
                    // tap past the last item matches nothing.
                    float totalWidth = 0f;
                    for (int i = 0; i < widths.length; i++) {
                        totalWidth += widths[i];
                        if (i != widths.length - 1) {
                            totalWidth += itemSpacing;
                        }
                        if (totalWidth > event.getX() - scrollOffset) {
                            if (clickListener != null && isUnderlined(i)) {
                                clickListener.onItemClick(i, dataSource.getLink(i));
                            }
                            break;
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Each call posts one follow-up call, so calling again without pause or reset first runs two
     * chains at once and doubles the speed.
     */
    public void scroll() {
        boolean isDelay = false;
        if (handler != null) {
            // Pauses when this step moves the offset from [0, step) past zero, which puts the
            // first item at the left edge; this also fires on the very first call, while
            // scrollOffset is still 0.
            if (0 < (-scrollOffset + scrollStep) && 0 >= (-scrollOffset)) {
                isDelay = true;
            } else {
                float totalWidth = 0;
                for (int i = 0; i < widths.length; i++) {
                    totalWidth += widths[i];
                    if (i != widths.length - 1) {
                        totalWidth += itemSpacing;
                    }
                    // A boundary is the end of an item plus its gap, where the next item starts,
                    // so the pause stops that next item at the left edge; the last boundary equals
                    // contentWidth, the point where all content has left.
                    if (totalWidth < (-scrollOffset + scrollStep)
                            && totalWidth >= (-scrollOffset)) {
                        isDelay = true;
                        break;
                    }
                }
            }
            if (isDelay) {
                postInvalidate();
                // The step is taken before the 3000ms wait so that the next call is already past
                // this boundary and does not pause on it again.
                scrollOffset -= scrollStep;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scroll();
                    }
                }, PAUSE_MS);
            } else {
                scrollOffset -= scrollStep;
                // Once all content has scrolled off the left, it restarts from startOffset, near
                // the right side of the screen.
                if (-scrollOffset > contentWidth) {
                    scrollOffset = startOffset;
                }
                postInvalidate();
                // 33 / 4 is integer division, so ticks are posted every 8ms; at density 2 this is
                // about 113px per second.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scroll();
                    }
                }, FRAME_DELAY_MS / 4);
            }
        }
    }

    /**
     * Returns the offset to 0 and removes every pending callback, ending the scroll chain; pause
     * removes them too but keeps the current position.
     */
    public void reset() {
        scrollOffset = 0f;
        postInvalidate();
        handler.removeCallbacksAndMessages(null);
    }

    public void pause() {
        postInvalidate();
        handler.removeCallbacksAndMessages(null);
    }

    private void clearData() {
        // With texts null, draw, onMeasure and onTouchEvent skip the items; widths and dataSource
        // keep their old values.
        scrollOffset = 0f;
        texts = null;
    }

    /**
     * 根据屏幕密度计算每帧滚动位移
     */
    private void computeScrollStep() {
        // e.g. density 2 gives 2 * 30 / 66 ≈ 0.91px per tick.
        scrollStep = getContext().getResources().getDisplayMetrics().density
                * SCROLL_SPEED_DP / 66f;
    }

    protected void configurePaint(Paint paint) {
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /**
     * draw and hit-testing use the new spacing at once, but contentWidth keeps the old spacing
     * until measureItems runs after the next setData.
     */
    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {

        /**
         * msg receives the adapter's link for item i.
         */
        public void onItemClick(int i, String msg);
    }

}
