/*
 * Draws two smoothed curves of daily high and low temperatures over at most five fixed columns.
 * setXPositions places the columns at tenths of the width. setWeatherData finds the temperature
 * range and resizes both the icon layout and this view to fit it. onDraw plots each day's points
 * and labels, then joins them with a spline. Y grows downward from 100 px at the warmest high, 8
 * px per degree, so colder days sit lower. computeSpline fits a natural cubic to the x list and
 * the y list separately, and drawSpline samples each segment into the path.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.weather.SplineSegment;
import com.brinedor.locker.weather.WeatherModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WeatherTempLineView extends View {

    /**
     * One path for both curves, reset at the start of each draw; the second drawSpline call
     * extends it, so that stroke covers both curves.
     */
    private Path linePath;
    /** 画笔 */
    private Paint pointPaint;
    private Paint labelPaint;
    private Paint linePaint;
    /** 曲线的点的x坐标 */
    private List<Integer> highXs;
    private List<Integer> highYs;
    private List<Integer> lowXs;
    private List<Integer> lowYs;
    /** 每个天气icon的x坐标 */
    private int[] xPositions = new int[5];
    
    // 当前天气信息
    private List<WeatherModel> weatherList;
    private float pointRadius = 5.0f;
    private int spacing;
    
    private Context context;
    /**
     * Warmest high from the last setWeatherData, truncated to int; -100 until data arrives.
     */
    private int maxTemp=-100;
    private int tempUnit=0;
    /**
     * Vertical scale: each degree below the warmest high moves a point 8 px down.
     */
    private int pixelsPerDegree = 8;
    private Typeface typeface;
    
    public WeatherTempLineView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public WeatherTempLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
    	typeface = FontUtils.getTypeface(getContext());
    	lowXs = new ArrayList<>();
    	highXs = new ArrayList<>();
    	lowYs = new ArrayList<>();
    	highYs = new ArrayList<>();
    	weatherList = new ArrayList<WeatherModel>();
    	linePath = new Path();
    	pointPaint = new Paint();
    	pointPaint.setAntiAlias(true);
    	pointPaint.setColor(Color.WHITE);
    	labelPaint = new Paint();
    	labelPaint.setAntiAlias(true);
    	labelPaint.setColor(Color.WHITE);
    	labelPaint.setTextSize(25);
    	labelPaint.setTextAlign(Paint.Align.CENTER);
    	if (typeface != null) {
    		labelPaint.setTypeface(typeface);
		}
    	linePaint = new Paint();
    	linePaint.setAntiAlias(true);
    	linePaint.setColor(Color.WHITE);
    	linePaint.setStyle(Paint.Style.STROKE);
    	linePaint.setStrokeWidth(2);
    	tempUnit = PrefsHelper.getInt(AppKeys.currentWeatherTemperatureUnit, 0);
    }
    
    // view的宽度,每个icon的间隔值
	public void setXPositions(int width, int spacing) {
		// Each column sits at the centre of one fifth of the width, e.g. width 1000 gives 100,
		// 300, 500, 700, 900.
		this.xPositions[0] = width/10;
		this.xPositions[1] = width*3/10;
		this.xPositions[2] = width*5/10;
		this.xPositions[3] = width*7/10;
		this.xPositions[4] = width*9/10;
		this.spacing = spacing;
	}

	/**
	 * Finds the temperature range, sizes the icon layout and this chart to fit it, then schedules
	 * a redraw. Later draws use a copy of the caller's list, which the next call clears.
	 */
	public void setWeatherData(List<WeatherModel> list, LinearLayout iconLayout, WeatherTempLineView lineView){
		lowXs.clear();
		lowYs.clear();
		highXs.clear();
		highYs.clear();
		weatherList.clear();
		linePath.reset();
		
		weatherList = new ArrayList<WeatherModel>(list);
		maxTemp = -100;
		int minTemp=1000;
		
		// An empty list leaves max at -100 and min at 1000, so the span below is 1100 degrees.
		for (int i = 0; i < list.size(); i++) {
			
			if (maxTemp < weatherList.get(i).temp_max) {
				
				maxTemp = (int) weatherList.get(i).temp_max;
			}
			
			if (minTemp > weatherList.get(i).temp_min) {
				
				minTemp = (int) weatherList.get(i).temp_min;
			}
		}
		
		Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		
		LinearLayout.LayoutParams iconParam = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
		// Icon area height is 180 dp plus 100 px, two label heights and the span in pixels; highs
		// up to 30 and lows down to 18 give 12 * 8 = 96 px of span.
		iconParam.height = AppUtils.dpToPx(getContext(), 180)+100+(int)fontHeight*2 + Math.abs(maxTemp - minTemp)*pixelsPerDegree;
		iconLayout.setLayoutParams(iconParam);
		
		LinearLayout.LayoutParams lineParam = (LinearLayout.LayoutParams) lineView.getLayoutParams();
		// This view gets the same height without the 180 dp, so the lowest point at 100 + span px
		// still has one label height below it.
		lineParam.height = (int)fontHeight*2+100 + Math.abs(maxTemp - minTemp)*pixelsPerDegree;
		lineView.setLayoutParams(lineParam);
		
		// postInvalidate also works when this is called off the UI thread.
		postInvalidate();
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        highXs.clear();
		highYs.clear();
		lowXs.clear();
		lowYs.clear();
		linePath.reset();
        
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
        for (int i = 0; i < weatherList.size(); i++) {
        	// A day without an icon gets both points fixed at y 50 with no label, above the
        	// warmest-high row at 100.
        	if (weatherList.get(i).icon==null || weatherList.get(i).icon.equals("")) {
        		
        		highXs.add(xPositions[i]);
				highYs.add(50);
        		canvas.drawCircle(xPositions[i], 50, pointRadius, pointPaint);
        		
        		lowXs.add(xPositions[i]);
    			lowYs.add(50);
    			canvas.drawCircle(xPositions[i], 50, pointRadius, pointPaint);
    			
			}
        	else {
        		// Compares the float high with the int maxTemp: a high of 30.5 gives maxTemp 30,
        		// misses this branch, and the else branch computes (int)(30 - 30.5) = 0, so it
        		// still lands at y 100.
        		if (weatherList.get(i).temp_max == maxTemp) {
    				
        			highXs.add(xPositions[i]);
        			// 最高温画一条线
					highYs.add(100);
					canvas.drawText(formatTemperature(weatherList.get(i), (int)weatherList.get(i).temp_max),
							xPositions[i], 100-fontHeight, labelPaint);
					canvas.drawCircle(xPositions[i], 100, pointRadius, pointPaint);
				}
    			else {
    				
    				// E.g. maxTemp 30 and a high of 24 give 6 degrees, so y = 100 + 6 * 8 = 148;
    				// high labels sit one font height above their point.
    				int difTemp = Math.abs((int)(maxTemp - weatherList.get(i).temp_max));
    				float ypos = 100+difTemp*pixelsPerDegree;
    				
    				highXs.add(xPositions[i]);
        			highYs.add((int) ypos);
        			canvas.drawText(formatTemperature(weatherList.get(i), (int)weatherList.get(i).temp_max),
        					xPositions[i], (int)ypos - fontHeight, labelPaint);
					canvas.drawCircle(xPositions[i], (int) ypos, pointRadius, pointPaint);
				}
        		
        		// 最低温画一条线
        		int dif2Temp = Math.abs((int)(maxTemp - weatherList.get(i).temp_min));
    			// Lows are measured from the same warmest high so both curves share one scale: a
    			// low of 15 under maxTemp 30 lands at 100 + 15 * 8 = 220, with its label one font
    			// height below.
    			float ypos2 = 100+dif2Temp*pixelsPerDegree;
    			
    			lowXs.add(xPositions[i]);
    			lowYs.add((int) ypos2);
    			canvas.drawText(formatTemperature(weatherList.get(i), (int)weatherList.get(i).temp_min),
    					xPositions[i], (int)ypos2 + fontHeight, labelPaint);
    			canvas.drawCircle(xPositions[i], (int) ypos2, pointRadius, pointPaint);
			}
		}
        
        // Each curve is stroked only if it has three or more points.
        drawSpline(canvas, highXs, highYs);
        drawSpline(canvas, lowXs, lowYs);
    }
    
    /**
     * Same unit rules as the info view: 0 picks Celsius in simplified-Chinese locales and
     * Fahrenheit elsewhere, and the int cast truncates; any other code returns an empty label.
     */
    private String formatTemperature(WeatherModel model, float celsius){
		String temper = "";
		if (tempUnit==0) {
			if (TCommUtil.WTIsSimpleChinese()) {
				temper = (int)celsius+"°C";
			}
			else {
				temper = (int)WeatherModel.celsiusToFahrenheit(celsius)+"°F";
			}
		}
		else if(tempUnit==1){ // 摄氏度
			temper = (int)celsius+"°C";					
		}
		else if(tempUnit==2){ // 华氏度
			temper = (int)WeatherModel.celsiusToFahrenheit(celsius)+"°F";
		}
		return temper;
    }
    
    // 绘制样条曲线
	private void drawSpline(Canvas canvas, List<Integer> xPoints, List<Integer> yPoints){
		
		if (xPoints!=null && yPoints!=null && xPoints.size()>2 && yPoints.size()>2 ) {
			
			List<SplineSegment> xSegments = computeSpline(xPoints);
			List<SplineSegment> ySegments = computeSpline(yPoints);
			
			// x and y are splined as separate functions of the segment parameter and each segment
			// is sampled at t = 1/20 up to 1, giving 20 straight pieces between neighbouring days.
			linePath.moveTo(xSegments.get(0).evaluate(0), ySegments.get(0).evaluate(0));

			int n = xSegments.size();

			for (int i = 0; i < n; i++) {
				// increment this to draw more
				// or less line segments per
				// spline segment
				int segments = 20;

				for (int j = 1; j <= segments; j++) {
					float x = xSegments.get(i).evaluate((float) j / segments);
					float y = ySegments.get(i).evaluate((float) j / segments);
					linePath.lineTo(x, y);
				}
			}
			
			canvas.drawPath(linePath, linePaint);
		}
	}
	
	// 计算曲线样条,n长度的的样条线，n+1个控制点

	private List<SplineSegment> computeSpline(List<Integer> points) {	
		
		// Solves the tridiagonal system for a natural cubic spline by forward elimination (gamma,
		// delta) then back substitution (D), where D[i] is the slope at point i; n + 1 points
		// yield n segments.
		int n = points.size() - 1;
		float[] gamma = new float[n + 1];
		float[] delta = new float[n + 1];
		float[] D = new float[n + 1];

		// Row 0 and row n have diagonal 2 and inner rows 4, which gives these reciprocals, e.g.
		// gamma[1] = 1 / (4 - 0.5) ≈ 0.286.
		gamma[0] = 0.5f;
		for (int i = 1; i < n; i++) {
			gamma[i] = 1 / (4 - gamma[i - 1]);
		}
		gamma[n] = 1 / (2 - gamma[n - 1]);

		delta[0] = 3 * (points.get(1) - points.get(0)) * gamma[0];
		for (int i = 1; i < n; i++) {
			delta[i] = (3 * (points.get(i + 1) - points.get(i - 1)) - delta[i - 1])
					* gamma[i];
		}
		delta[n] = (3 * (points.get(n) - points.get(n - 1)) - delta[n - 1])
				* gamma[n];

		D[n] = delta[n];
		for (int i = n - 1; i >= 0; i--) {
			D[i] = delta[i] - gamma[i] * D[i + 1];
		}

		/*
		 * Now compute the coefficients of the cubics
		 */
		List<SplineSegment> segments = new LinkedList<SplineSegment>();
		for (int i = 0; i < n; i++) {
			// Read as a + b t + c t² + d t³, these coefficients start at points[i] with slope D[i]
			// and reach points[i + 1] with slope D[i + 1] at t = 1, so neighbouring segments join
			// smoothly.
			SplineSegment segment = new SplineSegment(
					points.get(i),
					D[i],
					3 * (points.get(i + 1) - points.get(i)) - 2 * D[i] - D[i + 1],
					2 * (points.get(i) - points.get(i + 1)) + D[i] + D[i + 1]);
			segments.add(segment);
		}
		return segments;
	}
}
