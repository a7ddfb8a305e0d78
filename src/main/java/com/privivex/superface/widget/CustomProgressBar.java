/*
 * Progress bar that can draw its progress as a centred white percentage label on top of the bar.
 * setProgress turns each value into a percentage string held in a field, and onDraw paints that
 * string only while showText is on, so setProgress must run at least once before the label is
 * turned on. The text size is 11 sp, converted to pixels by AppUpdater.sp2px.
 */
package com.privivex.superface.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.privivex.superface.capture.AppUpdater;

public class CustomProgressBar extends ProgressBar{
	
    /** 
     * 继承ProgressBar后必须添加的构造函数
     */  
    public CustomProgressBar(Context context) {  
        super(context);
        this.context = context;
        initPaint();  
    }  
    public CustomProgressBar(Context context, AttributeSet attrs) {  
        super(context,attrs);  
        this.context = context;
        initPaint();  
    }  
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {  
        super(context,attrs,defStyle);
        this.context = context;
        initPaint(); 
    }  
  
    /** 
     * 初始化画笔 
     */  
    private void initPaint(){  
        paint = new Paint();  
        paint.setColor(Color.WHITE);  
        paint.setTextSize(AppUpdater.sp2px(context, 11.0F));
        paint.setAntiAlias(true); // 抗锯齿 
    }     
  
    /** 
     * 设置要显示的文本 
     *  
     * @param progress 
     *            传递过来的进度值 
     */  
    private void setText(int progress)  
    {  
        // Integer division truncates toward zero: progress 37 with max 200 gives 3700 / 200 = 18,
        // shown as "18%".
        int i = progress * 100 / this.getMax(); // 中间变量  
        text = String.valueOf(i) + "%"; 
    }  

    /** 
     * 是否在进度条上显示文本 
     */  
    public CustomProgressBar setShowText(boolean showText)  
    { 
        this.showText = showText;
        return this;
    }  
  
    @Override  
    protected synchronized void onDraw(Canvas canvas)  
    {  
        super.onDraw(canvas);  
        if (this.showText)  
        {  
            Rect bounds = new Rect();  
            paint.getTextBounds(this.text, 0, this.text.length(), bounds);  
            // Subtracting the centre of the text bounds corrects for the text's offset from its
            // origin. drawText takes y as the baseline, and bounds.centerY() is negative for
            // glyphs above the baseline, so y moves down and the glyphs end up vertically centred.
            int x = (this.getWidth() / 2) - bounds.centerX();  
            int y = (this.getHeight() / 2) - bounds.centerY();  
            canvas.drawText(this.text, x, y, this.paint);  
        }  
    }  
  
    @Override  
    public synchronized void setProgress(int progress)  
    {  
        super.setProgress(progress);  
        // The label is rebuilt on every progress change so onDraw always paints the current value.
        setText(progress);  
    }  
  
    private boolean showText = false;
    private String text;  
    private Paint paint;  
    private Context context;
}
