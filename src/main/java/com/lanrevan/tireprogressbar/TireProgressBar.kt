/*
 * Draws a horizontal rounded bar whose filled part shows progress from 0 to 1, with optional start
 * and end labels under the bar, each marked by a white circle at that end of the bar. Colors, bar
 * thickness, labels and the animation switch come from XML attributes read in the constructors,
 * and initView then copies them into the paints. setProgress clamps the value and either animates
 * the fill from zero over two seconds or sets it at once. onDraw sizes the fill from
 * animatedProgress, so the fill width follows the animator's updates.
 */
package com.lanrevan.tireprogressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.min

class TireProgressBar : View {
    private var backgroundTextColor = 0
    private var fillTextColor = 0
    private var progressBarTextColor = 0
    var progressBarFont : String? = null
    var progressBarStartText: String? = null
    var progressBarEndText: String? = null
    private var progressBarTextSize = dipToPx(14f).toFloat()
    /**
     * Gap between the bottom edge of the bar and the label baseline; it is also added to the
     * preferred height in onMeasure.
     */
    private var progressBarTextTopMargin = dipToPx(14f).toFloat()
    private val cornerRadius = 20f
    private val animationDuration = 2000L
    private var enableProgressAnimation = true

    private val paint by lazy { Paint() }
    private val backgroundPaint by lazy { Paint() }
    private val staticCirclePaint by lazy { Paint() }
    private val progressBarTextPaint by lazy { Paint() }

    private val backgroundRectF = RectF()
    private val progressRectF = RectF()

    /**
     * progress is the clamped target; animatedProgress is what onDraw uses for the fill width, and
     * it moves from 0 toward progress while an animation runs.
     */
    private var progress: Float = 0f
    private var animatedProgress: Float = 0f

    /**
     * Bar thickness in pixels; the bar is drawn from y = 0 down to this value.
     */
    private var progressBarWidth:Float = dipToPx(2f).toFloat()
    /**
     * No attributes are given here, so initCofig falls back to its default colors and width.
     */
    constructor(context: Context): super(context, null) {
        initCofig(context, null)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initCofig(context, attrs)
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initCofig(context, attrs)
        initView()
    }

    private fun initView() {
        backgroundPaint.color = backgroundTextColor
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.isAntiAlias = true

        paint.color = fillTextColor
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        staticCirclePaint.color = Color.WHITE
        staticCirclePaint.isAntiAlias=true
        staticCirclePaint.style = Paint.Style.FILL

        progressBarTextPaint.textSize = progressBarTextSize
        progressBarTextPaint.color = progressBarTextColor
        progressBarTextPaint.textAlign= Paint.Align.CENTER
    }

    /**
     * Must run before initView, which copies these colors into the paints. If an attribute is
     * absent, the defaults are a gray background, black fill, gray text and a 2 dp bar.
     */
    private fun initCofig(context: Context, attrs: AttributeSet?){
        val typedArr = context.obtainStyledAttributes(attrs, R.styleable.TireProgressBar)
        backgroundTextColor = typedArr.getColor(R.styleable.TireProgressBar_background_color, Color.GRAY)
        fillTextColor = typedArr.getColor(R.styleable.TireProgressBar_fill_color, Color.BLACK)
        progressBarTextColor = typedArr.getColor(R.styleable.TireProgressBar_progress_bar_text_color, Color.GRAY)
        progressBarWidth = typedArr.getDimension(R.styleable.TireProgressBar_progress_bar_width, dipToPx(2f).toFloat())
        progressBarStartText = typedArr.getString(R.styleable.TireProgressBar_progress_bar_start_text)
        progressBarEndText = typedArr.getString(R.styleable.TireProgressBar_progress_bar_end_text)
        enableProgressAnimation = typedArr.getBoolean(R.styleable.TireProgressBar_play_progress_animation, true)
        typedArr.recycle()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()

        backgroundRectF.set(0f, 0f, width, progressBarWidth)
        canvas.drawRoundRect(backgroundRectF, cornerRadius, cornerRadius, backgroundPaint)
        // The check uses progress, not animatedProgress, so the fill appears at once. It is at
        // least 15 dp wide: on a 300 px view at density 2, progress 0.05 gives 15 px, which is
        // raised to 30 px.
        if (progress * 100 > 0f) {
            val minVisibleWidth = dipToPx(15f).toFloat()
            val progressWidth = maxOf(width * animatedProgress, minVisibleWidth)
            progressRectF.set(0f, 0f, progressWidth, progressBarWidth)
            canvas.drawRoundRect(progressRectF, cornerRadius, cornerRadius, paint)
        }
        val textY = backgroundRectF.bottom + progressBarTextTopMargin
        if (progressBarStartText != null) {
            // The circle is centered 8 dp in from the left end at the bar's mid-height, with a
            // radius of the bar height minus 12 dp; a 20 dp bar at density 1 gives a radius of 8.
            canvas.drawCircle(
                backgroundRectF.left + dipToPx(8f),
                backgroundRectF.centerY(),
                (backgroundRectF.height() - dipToPx(12f)),
                staticCirclePaint
            )
            val startTextWidth = progressBarTextPaint.measureText(progressBarStartText)
            // The paint centers text on x, so adding half the measured width puts the label's left
            // edge 4 dp inside the bar.
            canvas.drawText(
                progressBarStartText.toString(),
                backgroundRectF.left + dipToPx(4f) + startTextWidth / 2,
                textY,
                progressBarTextPaint
            )
        }

        if (progressBarEndText != null) {
            canvas.drawCircle(
                backgroundRectF.right - dipToPx(8f),
                backgroundRectF.centerY(),
                (backgroundRectF.height() - dipToPx(12f)),
                staticCirclePaint
            )
            val endTextWidth = progressBarTextPaint.measureText(progressBarEndText)
            // This mirrors the start label, so the label's right edge sits 4 dp inside the right
            // end.
            canvas.drawText(
                progressBarEndText.toString(),
                backgroundRectF.right - dipToPx(4f) - endTextWidth / 2,
                textY,
                progressBarTextPaint
            )
        }

        // The literal text "null", in any case, counts as no font. The typeface is set after the
        // labels are drawn, so it shows from the next frame.
        if (isPropertyNotNull(progressBarFont)) {
            val typeface = Typeface.createFromAsset(context.assets, progressBarFont as String)
            progressBarTextPaint.typeface = typeface
        }
        // This requests another frame, so onDraw runs again after every draw.
        invalidate()
    }

    /**
     * Values are clamped to 0..1; for example, 1.4 becomes 1 and -0.2 becomes 0.
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        if (progress > 1) {
            this.progress = 1f
        }
        if (progress < 0) {
            this.progress = 0f
        }
        if (enableProgressAnimation) {
            startProgressAnimation()
        }else {
            animatedProgress = this.progress
            invalidate()
        }
    }

    private fun startProgressAnimation() {
        // Each call makes a new animator from 0 to the target at constant speed, so the fill
        // restarts from empty on every call.
        val animator = ValueAnimator.ofFloat(0f, progress).apply {
            duration = animationDuration
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                animatedProgress = animation.animatedValue as Float
                invalidate()
            }
        }
        animator.start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Preferred dimensions based on padding and extra space
        val preferredWidth = suggestedMinimumWidth + paddingLeft + paddingRight
        // Adds the bar thickness, text size and text top margin to the same base as
        // preferredWidth, so there is room for the labels.
        val preferredHeight = suggestedMinimumWidth + paddingLeft + paddingRight + progressBarWidth.toInt() + progressBarTextPaint.textSize.toInt() + progressBarTextTopMargin.toInt()

        // Adjust width based on the mode
        val width = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            // With AT_MOST 200 and a preferred size of 40, the result is 40; UNSPECIFIED always
            // uses the preferred size.
            MeasureSpec.AT_MOST -> min(preferredWidth, widthSize)
            else -> preferredWidth
        }

        // Adjust height based on the mode
        val height = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> min(preferredHeight, heightSize)
            else -> preferredHeight
        }

        // Set the calculated dimensions
        setMeasuredDimension(width, height)
    }
    private fun dipToPx(dip: Float): Int {
        // The result is rounded half away from zero: at density 1.5, 15 dp gives 22.5 + 0.5 = 23
        // px.
        return (context.resources.displayMetrics.density * dip + 0.5f * if (dip >= 0) 1 else -1).toInt()
    }

    /**
     * Returns false for null and for the text "null" in any case.
     */
    private fun isPropertyNotNull(input: String ?): Boolean {
        return (!input.equals("null", ignoreCase = true) && (input != null))
    }

}
