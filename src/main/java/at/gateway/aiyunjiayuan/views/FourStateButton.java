/*
 * Round direction pad. The RelativeLayout draws a gray outer ring, a diagonal cross and a small
 * ring in the middle, and lays four small image buttons (up, down, left, right) plus an optional
 * center button on top. The images come from styled attributes; if any of the four direction
 * images is missing, construction throws after the buttons are built. onMeasure fixes the drawing
 * size to the smaller side, and onDraw paints the ring, the cross and the small circle in that
 * order. Each button click goes to the matching method of a single FourStateClickCallBack.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.utils.DensityUtils;

/**
 * 四个状态的自定义Button；
 *
 */
public class FourStateButton extends RelativeLayout implements View.OnClickListener {

	private int centerButtonSelector;
	private int downSelector;
	private int upSelector;
	private int leftSelector;
	private int rightSelector;
	private int buttonSize;
	private int width;
	private int pathWidth;
	private int backgroundColor;
	private Paint paint;
	private String circleColor = "#bfbfbf";
	private float raidus;
	private int littleCircleWidth;
	private ImageButton centerButton, leftButton, rightButton, upButton, downButton;
	private FourStateClickCallBack callBack;
	private int margin;

	public FourStateButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// -1 marks an attribute that was not given. pathWidth then falls back to 3 dp in init, and
		// the selector values decide which buttons get created.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.fourstatebutton, defStyleAttr, 0);
		pathWidth = (int) array.getDimension(R.styleable.fourstatebutton_fourstate_path_width, -1);
		backgroundColor = array.getColor(R.styleable.fourstatebutton_fourstate_background, Color.WHITE);
		centerButtonSelector = array.getResourceId(R.styleable.fourstatebutton_fourstate_center, -1);
		// Diameter of the small middle circle; the center button uses the same size.
		littleCircleWidth = (int) array.getDimension(R.styleable.fourstatebutton_fourstate_circle_width, -1);
		downSelector = array.getResourceId(R.styleable.fourstatebutton_fourstate_down, -1);

		upSelector = array.getResourceId(R.styleable.fourstatebutton_fourstate_up, -1);

		leftSelector = array.getResourceId(R.styleable.fourstatebutton_fourstate_left, -1);
		rightSelector = array.getResourceId(R.styleable.fourstatebutton_fourstate_right, -1);

		array.recycle();
		init(context);
	}

	public FourStateButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FourStateButton(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		// ViewGroups skip onDraw by default. This turns it on so the ring and the cross get drawn.
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		// Direction buttons are 13 dp square and sit 14 dp in from their edge of the pad.
		margin = DensityUtils.dip2px(context, 14);

		buttonSize = DensityUtils.dip2px(context, 13);

		if (pathWidth == -1) {
			pathWidth = DensityUtils.dip2px(context, 3);
		}

		if (centerButtonSelector != -1) {
			centerButton = new ImageButton(context);
			centerButton.setBackgroundDrawable(null);
			centerButton.setImageResource(centerButtonSelector);
			centerButton.setScaleType(ImageView.ScaleType.CENTER);
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(littleCircleWidth, littleCircleWidth);
			layoutParams.addRule(CENTER_IN_PARENT);
			addView(centerButton, layoutParams);
			centerButton.setOnClickListener(this);
		}

		if (upSelector != -1) {
			upButton = new ImageButton(context);
			upButton.setBackgroundDrawable(null);
			upButton.setImageResource(upSelector);
			upButton.setScaleType(ImageView.ScaleType.CENTER);
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(buttonSize, buttonSize);
			layoutParams.addRule(CENTER_HORIZONTAL);
			layoutParams.topMargin = margin;
			addView(upButton, layoutParams);
			upButton.setOnClickListener(this);
		}

		if (downSelector != -1) {
			downButton = new ImageButton(context);
			downButton.setBackgroundDrawable(null);
			downButton.setImageResource(downSelector);
			downButton.setScaleType(ImageView.ScaleType.CENTER);
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(buttonSize, buttonSize);
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(CENTER_HORIZONTAL);
			layoutParams.bottomMargin = margin;
			addView(downButton, layoutParams);
			downButton.setOnClickListener(this);
		}

		if (leftSelector != -1) {
			leftButton = new ImageButton(context);
			leftButton.setBackgroundDrawable(null);
			leftButton.setImageResource(leftSelector);
			leftButton.setScaleType(ImageView.ScaleType.CENTER);
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(buttonSize, buttonSize);
			layoutParams.addRule(CENTER_VERTICAL);
			layoutParams.leftMargin = margin;
			addView(leftButton, layoutParams);
			leftButton.setOnClickListener(this);
		}

		if (rightSelector != -1) {
			rightButton = new ImageButton(context);
			rightButton.setBackgroundDrawable(null);
			rightButton.setImageResource(rightSelector);
			rightButton.setScaleType(ImageView.ScaleType.CENTER);
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(buttonSize, buttonSize);
			layoutParams.addRule(ALIGN_PARENT_RIGHT);
			layoutParams.addRule(CENTER_VERTICAL);
			layoutParams.rightMargin = margin;
			
			addView(rightButton, layoutParams);
			rightButton.setOnClickListener(this);
		}
		// Checked only after all buttons are added. A missing center image is allowed, but a
		// missing direction image throws.
		if(rightSelector == -1 || leftSelector  == -1 || upSelector == -1 || downSelector == -1){
			throw new RuntimeException("上下左右的按钮 你要给的");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The drawing size is the smaller side, and all drawing uses it for both axes, so the
		// shapes sit centered in the top-left width × width square. For example, 200 × 240 with
		// pathWidth 6 gives width 200 and raidus 94 (integer division).
		width = getMeasuredWidth() <= getMeasuredHeight() ? getMeasuredWidth() : getMeasuredHeight();
		raidus = width / 2 - pathWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画圆形
		drawCircle(canvas);
		// 画直线
		drawLine(canvas);
		// 画圈
		drawLittleCircle(canvas);

	}

	private void drawLittleCircle(Canvas canvas) {
		// Draws a gray filled disc of radius littleCircleWidth/2, then a background-colored disc
		// pathWidth/2 smaller, which leaves a gray ring pathWidth/2 thick. For example, 60 and 6
		// give radii 30 and 27. It is drawn last so it covers the point where the cross lines
		// meet.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor(circleColor));

		canvas.drawCircle(width / 2, width / 2, littleCircleWidth / 2, paint);
		paint.setColor(backgroundColor);
		canvas.drawCircle(width / 2, width / 2, littleCircleWidth / 2 - pathWidth / 2, paint);

	}

	private void drawLine(Canvas canvas) {
		paint.setColor(Color.parseColor(circleColor));
		canvas.save();
		// Rotating 45° about the center turns the vertical and horizontal lines, each inset
		// pathWidth from the edges, into two diagonals. restore removes the rotation before later
		// drawing.
		canvas.rotate(45, width / 2, width / 2);
		// The cross lines are half as thick as the outer ring.
		paint.setStrokeWidth(pathWidth / 2);
		canvas.drawLine(width / 2, pathWidth, width / 2, width - pathWidth, paint);
		canvas.drawLine(pathWidth, width / 2, width - pathWidth, width / 2, paint);

		canvas.restore();

	}

	private void drawCircle(Canvas canvas) {
		paint.setColor(Color.parseColor(circleColor));
		// The style is reset here because drawLittleCircle leaves the shared paint set to FILL
		// from the previous frame.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(pathWidth);
		paint.setColor(Color.parseColor(circleColor));
		// The radius is pulled in by pathWidth. The stroke straddles the radius, so its outer edge
		// lands at width/2 - pathWidth/2, inside the view.
		canvas.drawCircle(width / 2, width / 2, raidus, paint);

	}

	public void setFourStateClickCallBack(FourStateClickCallBack callBack) {
		this.callBack = callBack;
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by identity. Without a callback, clicks do nothing.
		if(callBack != null){
			if(centerButton == v ){
				callBack.centerClick();
			}else if (leftButton == v ) {
				callBack.leftClick();
			}else if (rightButton == v ) {
				callBack.rightClick();
			}else if (upButton == v ) {
				callBack.upClick();
			}else if (downButton == v ){
				callBack.downClick();
			}
		}
	}
	
	/**
	 * 四个状态按钮的点击事件
	 *
	 */
	public interface FourStateClickCallBack{
		void centerClick();
		void leftClick();
		void rightClick();
		void upClick();
		void downClick();
	}
}
