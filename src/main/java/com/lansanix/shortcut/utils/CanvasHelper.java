/*
 * Draws a 192 by 192 ARGB icon: a circle or rounded square background with one line of text
 * centered on it. Setters store the text, colors, shape and size, and createBitmap clears the same
 * bitmap and redraws background then text each time. reset restores defaults and replaces the
 * bitmap with a new one.
 */
package com.lansanix.shortcut.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class CanvasHelper {
    public enum BackgroundType{
        Circle,
        Rect
    }
    /**
     * Reused by every createBitmap call, so a returned bitmap changes on the next call and is
     * recycled by reset.
     */
    private Bitmap bitmap ;
    private Canvas canvas;
    private Paint paint;

    private String text = "";
    private int backgroundColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private BackgroundType backgroundType = BackgroundType.Circle;
    private int textSize = 80;

    private static final int width = 192;
    private static final int height = 192;

    public CanvasHelper(){
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        initPaint();
    }

    private void initPaint(){
        paint =new Paint();
        //抗锯齿效果
        paint.setAntiAlias(true);
        //防抖动
        paint.setDither(true);
        //填充模式
        paint.setStyle(Paint.Style.FILL);

        paint.setStrokeCap(Paint.Cap.ROUND);
        // SRC_OVER blends each new shape over what is already drawn, so the text lands on top of
        // the background.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        paint.setXfermode(porterDuffXfermode);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
    }

    private void drawBackGround(){
        int oldColor = paint.getColor();
        paint.setColor(backgroundColor);
        if(backgroundType == BackgroundType.Rect){
            canvas.drawRoundRect(0,0,width,height,20,20,paint);
        }else{
            // Center 96,96 and radius 96, so the circle touches all four edges.
            canvas.drawCircle(width / 2,height / 2,width / 2,paint);
        }
        paint.setColor(oldColor);
    }

    private void drawText(){
        int oldColor = paint.getColor();
        paint.setColor(textColor);
        float textWidth = paint.measureText(text);
        // offset from the vertical center to the text baseline
        float baseY = Math.abs(paint.ascent() + paint.descent()) / 2;
        // ascent is negative and descent positive, so half the magnitude of their sum moves the
        // baseline below center; if ascent were -74 and descent 19, baseY is 27.5 and the baseline
        // sits at 123.5, while x starts where the measured width is centered.
        canvas.drawText(text,(width - textWidth) / 2,height / 2 + baseY,paint);
        paint.setColor(oldColor);
    }

    public Bitmap createBitmap(){
        // CLEAR wipes the previous drawing to transparent, so areas outside the circle or rounded
        // square stay see-through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawBackGround();
        drawText();
        return bitmap;
    }

    public void reset(){
        paint.reset();
        text = "";
        backgroundColor = Color.WHITE;
        textColor = Color.RED;
        backgroundType = BackgroundType.Circle;
        textSize = 80;
        initPaint();
        if(!bitmap.isRecycled()){
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public Canvas getCanvas(){
        return canvas;
    }

    public Paint getPaint(){
        return paint;
    }

    public void setText(String text){
        this.text = text;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor){
        this.textColor = textColor;
    }

    public void setBackgroundType(BackgroundType backgroundType){
        this.backgroundType = backgroundType;
    }

    public void setTextSize(int textSize){
        this.textSize = textSize;
        // The paint is updated at once because drawing reads the size from the paint, not from the
        // field.
        paint.setTextSize(textSize);
    }
}
