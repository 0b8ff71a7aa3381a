package com.solbeno.lovebook.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.bean.ReadConfig;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.BookPage;
import com.solbeno.lovebook.utils.IOHelper;
import com.solbeno.lovebook.utils.IgaUtil;
import com.solbeno.lovebook.utils.LogCat;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.view.MarkDialog;
import com.solbeno.lovebook.view.PageWidget;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;

/**
 * Full-screen reader screen. It loads a chapter and this book's saved reading settings through a
 * progress-dialog task, then builds the page-curl view over two screen-sized bitmaps and flips
 * pages on touch. The menu key shows a bottom bar whose four buttons open tools for font size,
 * brightness and night background, the chapter list, and jumping to a position.
 */
public class ViewBookActivity extends KJActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	private static final String TAG = "Read2"; 
	private PageWidget pageWidget;
	private Chapter chapter;
	/**
	 * Position read from the config row or from message 0, and used by the jump tool as a whole
	 * percentage. It is static, so it is shared by every instance of this screen.
	 */
	private static int begin = 0;
	private BookPage bookpage;							//页面实体类
	private MarkDialog mulu;
	private Bitmap curBitmap;				
	private Bitmap nextBitmap;
	
	/**
	 * Button chosen last. setToolPop compares it with the new choice, so pressing the same button
	 * twice toggles its tool popup.
	 */
	private int  toolId= 0;
	private int  lastToolId= 0;
	
	private PopupWindow mPopupWindow;					//底部Popwindow
	private View popupwindow;
	private TextView bookBtn1;
	private TextView bookBtn2;
	private TextView bookBtn3;
	private TextView bookBtn4;
	
	private PopupWindow mToolpop;
	private PopupWindow mToolpop1;				//底部工具Popwindow
	private PopupWindow mToolpop2;
	private PopupWindow mToolpop3;
	private PopupWindow mToolpop4;
	
	private View toolpop;
	private View toolpop1;
	private View toolpop2;
	private View toolpop3;
	private View toolpop4;
	
	private SeekBar seekBar1;
	private SeekBar seekBar2;
	private SeekBar seekBar4;
	private TextView markEdit4;
	
	private ImageButton imageBtn2;
	private ImageButton imageBtn4_1;
	private ImageButton imageBtn4_2;
	
	private float x;
	private float y;

	protected int jumpPage;
	/**
	 * These canvases draw onto curBitmap and nextBitmap. BookPage draws a page onto one of them,
	 * and PageWidget shows the two bitmaps while a page turns.
	 */
	public static Canvas mCurPageCanvas,mNextPageCanvas;
	int readHeight;
	int screenWidth;
	int screenHeight;
	
	protected long count=1;
	private WindowManager.LayoutParams lp;
	private Boolean mode = false;
	/**
	 * Brightness in tenths. It becomes screenBrightness as light/10 with a floor of 0.01, so 5
	 * gives 0.5 and 0 gives 0.01 rather than a dark screen.
	 */
	private int light = 5;
	private int font_color = 0;
	private List<ReadConfig> config;
	private KJDB db;
	protected int PAGE=1;
	private Boolean show = false;
	/**
	 * The font seek bar stores size minus 15, so the default of 30 shows as progress 15.
	 */
	private int size = 30;				//字体大小
	int defaultSize = 0;
	private int index=0;				//0为白天模式背景，1为夜间模式背景
	private List<Chapter> chapterList = null;
	private ThreadWithProgressDialog dialog;
	
	/**
	 * BookPage and MarkDialog get this handler. Message 0 jumps to the position in arg1, messages
	 * 1 and 2 lay the chapter out again, and message 3 closes the menu and loads the Chapter in
	 * obj.
	 */
	public Handler mHandler = new Handler()	{
		   public void handleMessage(Message msg) {
		    switch (msg.what) {
		    case 0:
		    	begin = msg.arg1;
		    	postInvalidateUI(-1);
		    	// postInvalidateUI lays the pages out from the first again, so the page at the
		    	// position is shown after it.
		    	bookpage.toPercent(begin);
		    	bookpage.draw(mCurPageCanvas);
		    	break;
		    case 1:
		     	postInvalidateUI(-1);
		     	break;
		    case 2:
		     	postInvalidateUI(-1);
		     	break;
		     	case 3:
		     		Chapter c = (Chapter) msg.obj;
			     	if(c!=null)
			     	chapter = c;
			     	if(show)
			     	{
			     		popDismiss();
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						show = false;
						mPopupWindow.dismiss();
						pageWidget.setEnabled(true);
			     	}
			     	// This reuses the dialog made in initWidget. That dialog exists only when the
			     	// screen was opened with a chapter.
			     	dialog.Run(ViewBookActivity.this, new GetChapterThread(),
					"");
		     	break;
		     default:
		    	break;
		    }
		   	
		   }
		};
	
	/**
	 * 提前去掉标题栏
	 */
	@Override
	public void setRootView() {
		// The title bar must be removed before any content view is set, and initView sets one
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		// With no chapter extra nothing loads and initView never runs, so the page view and popups
		// stay null.
		chapter = (Chapter)getIntent().getSerializableExtra("chapter");
		if (chapter != null) {
			dialog = new ThreadWithProgressDialog();
			dialog.Run(this, new GetChapterThread(), "初始化章节内容");
		}
	}
	
	/**
	 * 初始化
	 */
	private void initView(){
  		DisplayMetrics dm = new DisplayMetrics(); 				//获取显示信息类
	    getWindowManager().getDefaultDisplay().getMetrics(dm); 	//取得窗口属性 
	    screenWidth = dm.widthPixels; 							//窗口的宽度
	    screenHeight = dm.heightPixels; 						//窗口高度
	    
	    // Each bitmap takes 4 bytes per pixel, so at 1080x1920 each one is about 8.3 MB.
	    curBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
	    nextBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
	    mCurPageCanvas = new Canvas(curBitmap);
	    mNextPageCanvas = new Canvas(nextBitmap);
	    
	    bookpage = new BookPage(ViewBookActivity.this,screenWidth, screenHeight, chapter,mHandler);
	    pageWidget = new PageWidget(this,screenWidth, screenHeight);
	    
	    setContentView(pageWidget); 							// 显示自定义View 
	    // Both sides start as the current page. postInvalidateUI(-1) pairs them properly once the
	    // pages are laid out.
	    pageWidget.setBitmaps(curBitmap, curBitmap); 			// 设置截图参数  
	    initPop();//初始化弹出框
	    lp = getWindow().getAttributes();
	    lp.screenBrightness = (light / 10f < 0.01f) ? 0.01f : light / 10f;
		getWindow().setAttributes(lp);
	    
	    pageWidget.setOnTouchListener(new View.OnTouchListener()
	    {
	    	// On a press the current page is drawn first, then BookPage moves one page toward the
	    	// drag side and draws it as the next bitmap. At the first or last page the handler
	    	// returns false and the widget gets no part of the gesture.
	    	public boolean onTouch(View v, MotionEvent e){
				boolean ret = false;
				if (v == pageWidget)  
				{
					if (e.getAction() == MotionEvent.ACTION_DOWN)	{
					//更新界面
						if(e.getY()>screenHeight){
							return ret;
						}
						pageWidget.abortAnimation();
						// This picks the corner that the curl starts from. It has to run before
						// DragToRight(), which reads that corner.
						pageWidget.calcCornerXY(e.getX(), e.getY());
						x = e.getX();
						y = e.getY();
						
						bookpage.draw(mCurPageCanvas);
					
						if(pageWidget.DragToRight()){
							if(!bookpage.prePage())								//更新上一页
							return ret;
							bookpage.draw(mNextPageCanvas);
							pageWidget.setBitmaps(curBitmap, nextBitmap);
						}else{
							if(!bookpage.nextPage())							//更新下一页
							return ret;
							bookpage.draw(mNextPageCanvas);
							pageWidget.setBitmaps(curBitmap, nextBitmap);
						}
					}
					/**
					 * 抬起时横坐标或纵坐标与按下时相同，则不交给翻页处理
					 */
					if (e.getAction() == MotionEvent.ACTION_UP){
						if((x == e.getX()||y == e.getY())){
							
						}else{
						ret = pageWidget.doTouchEvent(e);
						}
					}else{		
						ret = pageWidget.doTouchEvent(e);
						}
				
				}
				return ret;
			}
	    });
	    	    
	  }
	/**
	 * All the popups are inflated once here and reused. Their child views are looked up again each
	 * time they are shown.
	 */
	private void initPop(){
		popupwindow = getLayoutInflater().inflate(R.layout.bookpop, null);
		mPopupWindow = new PopupWindow(popupwindow, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		toolpop = getLayoutInflater().inflate(R.layout.toolpop, null);
		mToolpop = new PopupWindow(toolpop, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		toolpop1 = getLayoutInflater().inflate(R.layout.tool11, null);
		mToolpop1 = new PopupWindow(toolpop1, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		toolpop2 = getLayoutInflater().inflate(R.layout.tool22,null);
		mToolpop2 = new PopupWindow(toolpop2, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		toolpop3 = getLayoutInflater().inflate(R.layout.tool33,null);
		mToolpop3 = new PopupWindow(toolpop3, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		toolpop4 = getLayoutInflater().inflate(R.layout.tool44,null);
		mToolpop4 = new PopupWindow(toolpop4, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The click listeners are set again on every show. Re-binding the same listener has no side
	 * effect.
	 */
	private void pop(){
		mPopupWindow.showAtLocation(pageWidget, Gravity.BOTTOM, 0, 0);
		bookBtn1 = (TextView) popupwindow.findViewById(R.id.bookBtn1);
		bookBtn2 = (TextView) popupwindow.findViewById(R.id.bookBtn2);
		bookBtn3 = (TextView) popupwindow.findViewById(R.id.bookBtn3);
		bookBtn4 = (TextView) popupwindow.findViewById(R.id.bookBtn4);
		bookBtn1.setOnClickListener(this);
		bookBtn2.setOnClickListener(this);
		bookBtn3.setOnClickListener(this);
		bookBtn4.setOnClickListener(this);
		
	}
	/**
	 * 关闭所有弹出框
	 */
	private void popDismiss(){
		mToolpop.dismiss();
		mToolpop1.dismiss();
		mToolpop2.dismiss();
		mToolpop3.dismiss();
		mToolpop4.dismiss();
	}
	//弹出工具popup
	/**
	 * tool  工具编号
	 */
	private void setToolPop(int tool){
		// The same non-zero tool pressed again closes every tool popup if the panel is open, and
		// reopens it otherwise. A different tool opens its popup directly.
		if(tool == lastToolId  && tool != 0) {
			if(mToolpop.isShowing())
			{
				popDismiss();
			}
			else
			{
				
				// The offset grows with screen width and uses integer maths. At 1080 px wide it is
				// 1080*45/320 = 151 px above the bottom.
				mToolpop.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth*45/320);
		
				if(tool == 1){
					mToolpop1.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth*45/320);
					seekBar1 = (SeekBar) toolpop1.findViewById(R.id.seekBar1);
					seekBar1.setProgress(size-15);
					seekBar1.setOnSeekBarChangeListener(this);
				}
				if(tool == 2){
					mToolpop2.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth*45/320);
					seekBar2 = (SeekBar) toolpop2.findViewById(R.id.seekBar2);
					imageBtn2 = (ImageButton) toolpop2.findViewById(R.id.imageBtn2);
					seekBar2.setProgress(light);
					imageBtn2.setOnClickListener(this);
					seekBar2.setOnSeekBarChangeListener(this);
					
				}
				if(tool == 3){
					// A new chapter dialog is built on each press. It gets the handler so it can
					// post message 3 with the chosen chapter.
					mulu = new MarkDialog(this,chapterList,R.style.FullHeightDialog,mHandler,chapter);
					mulu.show();
				}
				
				if(tool == 4){
					mToolpop4.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth*45/320);
					imageBtn4_1 = (ImageButton) toolpop4.findViewById(R.id.imageBtn4_1);
					imageBtn4_2 = (ImageButton) toolpop4.findViewById(R.id.imageBtn4_2);
					seekBar4  = (SeekBar) toolpop4.findViewById(R.id.seekBar4);
					markEdit4  = (TextView) toolpop4.findViewById(R.id.markEdit4);
								
				}
			}
		}else{
			mToolpop.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth*45/320);
			
			if(tool == 1){
				mToolpop1.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth*45/320);
				seekBar1 = (SeekBar) toolpop1.findViewById(R.id.seekBar1);
				seekBar1.setProgress(size-15);
				seekBar1.setOnSeekBarChangeListener(this);
			}
			if(tool == 2){
				mToolpop2.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth*45/320);
				seekBar2 = (SeekBar) toolpop2.findViewById(R.id.seekBar2);
				imageBtn2 = (ImageButton) toolpop2.findViewById(R.id.imageBtn2);
				seekBar2.setProgress(light);
				imageBtn2.setOnClickListener(this);
				seekBar2.setOnSeekBarChangeListener(this);
				
			}
			if(tool == 3){
				mulu = new MarkDialog(this,chapterList,R.style.FullHeightDialog,mHandler,chapter);
				mulu.show();
			}
			if(tool == 4){
				mToolpop4.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth*45/320);
				imageBtn4_1 = (ImageButton) toolpop4.findViewById(R.id.imageBtn4_1);
				imageBtn4_2 = (ImageButton) toolpop4.findViewById(R.id.imageBtn4_2);
				seekBar4  = (SeekBar) toolpop4.findViewById(R.id.seekBar4);
				markEdit4  = (TextView) toolpop4.findViewById(R.id.markEdit4);
				// This divides by 100 and multiplies back, and "#0" rounds, so begin 37 shows
				// "37%" and sets the bar to 37. The bar value is parsed back from that same
				// string.
				float fPercent=(float) (begin*1.0/100.0);
				DecimalFormat df = new DecimalFormat("#0");
				String strPercent = df.format(fPercent*100) + "%";
				markEdit4.setText(strPercent);
				seekBar4.setProgress(Integer.parseInt(df.format(fPercent*100)));
				seekBar4.setOnSeekBarChangeListener(this);
				imageBtn4_1.setOnClickListener(this);
				imageBtn4_2.setOnClickListener(this);					
			}
		}
		
		// This is recorded after the popup is handled, so the next press can tell a repeat from a
		// new choice.
		lastToolId = tool;
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bookBtn1:
				toolId = 1;
				setToolPop(toolId);
				break;
			case R.id.bookBtn2:
				toolId = 2;
				setToolPop(toolId);
				break;
			case R.id.bookBtn3:
				toolId = 3;
				setToolPop(toolId);
				break;
			case R.id.bookBtn4:
				toolId = 4;
				setToolPop(toolId);
				break;
			case R.id.imageBtn2:
				// This switches between background 0 (day) and 1 (night). Passing the index
				// redraws only the current page, with no new layout.
				if(index==1){
					index=0;//白天
				}else{
					index=1;//夜晚
				} 
				postInvalidateUI(index);
				break;
			case R.id.imageBtn4_1:
				// Jumps to the position the bar is set to, as message 0.
				mHandler.obtainMessage(0, seekBar4.getProgress(), 0).sendToTarget();
				break;
			case R.id.imageBtn4_2:
				clear();
				break;

		default:
			break;
		}
	}
	/**
	 * 关闭书签
	 */
	private void clear(){
		// Unlike the menu-key and back paths, this does not enable the page widget again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		show = false;
		mPopupWindow.dismiss();
		popDismiss();
	}
	

	/**
	 * Taps reach the page view only while the menu is hidden. Showing the bar also forces the
	 * status area visible with FLAG_FORCE_NOT_FULLSCREEN, and hiding the bar clears that flag.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_MENU){
        	if(show)	{
        		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        		show = false;
				mPopupWindow.dismiss();
				popDismiss();
				pageWidget.setEnabled(true);
        	}
        	else{
        		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				show = true;
				pop();
				pageWidget.setEnabled(false);
        	}
        }
        return super.onKeyUp(keyCode, event);
    }
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // Back closes an open menu first, and a second press leaves the screen. Returning true
	    // stops the default back handling from also finishing.
	    if (keyCode == KeyEvent.KEYCODE_BACK) { 
	    	if(show){
	    		popDismiss();
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				show = false;
				mPopupWindow.dismiss();
				pageWidget.setEnabled(true);
	    	}else
	    	{
	    		finish();
	    	}
	    return true;  
	    }
	    // Other keys, such as volume, keep their default handling.
	    return super.onKeyDown(keyCode, event);  
	 } 

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		ReadConfig read;
		switch (seekBar.getId()) {

		case R.id.seekBar1:
			// This is the inverse of setProgress(size-15): progress 15 gives 30. A new size needs
			// a fresh layout, so message-free redraw -1 is used.
			size = seekBar1.getProgress() + 15;
			// Settings are saved only when exactly one config row of this book exists. Otherwise the
			// new value lives in memory only.
			if (config.size() == 1) {
				read = config.get(0);
				read.setFont_size(size);
				db.update(read);
				postInvalidateUI(-1);
			}
			break;
		case R.id.seekBar2:
			light = seekBar2.getProgress();
			if (config.size() == 1) {
				read = config.get(0);
				read.setLight_size(light);
				db.update(read);
				// The brightness value is applied inside the save branch only, so with no single
				// config row the screen does not change. Progress 3 gives 0.3.
				lp.screenBrightness = (light / 10f < 0.01f) ? 0.01f : light / 10f;
				getWindow().setAttributes(lp);
			}
			break;
		case R.id.seekBar4:
			// Moving this bar only updates its label. The jump happens when imageBtn4_1 is
			// pressed.
			markEdit4.setText(progress + "%");
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	/**
	 * 更新主线程UI
	 * @param i
	 */
	public void postInvalidateUI(int i)
	{
				// Any failure while drawing is logged and swallowed, so a bad layout leaves the
				// previous bitmaps on screen.
				try {
					pageWidget.abortAnimation();
					// A background index redraws just the current page. With -1 the current canvas
					// is drawn before init() lays the chapter out again, and the next canvas after
					// it.
					if(i != -1) {
					     bookpage.setBackground(i);
					     bookpage.draw(mCurPageCanvas);
					}
					else{
						bookpage.draw(mCurPageCanvas);
						bookpage.init();
						bookpage.draw(mNextPageCanvas);
						pageWidget.setBitmaps(curBitmap, nextBitmap);
					}
					pageWidget.postInvalidate();
				} catch (Exception e) {
					Log.e(TAG, "postInvalidateUI->IOException error" , e);
				}	
	}
	
	/********************************************** 数据获取 START**************************************************/
	private class GetChapterThread implements ThreadWithProgressDialogTask{
		@Override
		public boolean TaskMain() {
			// This reads this book's rows from the "ReadConfig" database and fetches the chapter
			// list for the chapter dialog.
			db =  KJDB.create(ViewBookActivity.this, "ReadConfig");
			config = ReadConfig.ofBook(db.findAll(ReadConfig.class), chapter.getBook_id());
			
			chapterList = new GetBooksList().getJsonDataByBookId(0,-1,chapter.getBook_id());
			
			// With exactly one row, its values replace the field defaults, including the static
			// begin. With any other count, a new row holding the current defaults is saved and the
			// query runs again, so later saves have a row to update.
			if (config.size() == 1) {
				size = config.get(0).getFont_size();
				light = config.get(0).getLight_size();
				mode = config.get(0).isMode();
				font_color = config.get(0).getFont_color();
				begin = config.get(0).getBegin_position();
			} else {
				ReadConfig read = new ReadConfig();
				read.setBook_id(chapter.getBook_id());
				read.setBegin_position(0);
				read.setFont_size(size);
				read.setFont_color(0);
				read.setLight_size(light);
				read.setMode(mode);
				db.save(read);
				config = ReadConfig.ofBook(db.findAll(ReadConfig.class), chapter.getBook_id());
			}
			
			// This replaces the chapter with its loaded content. It may be null, and OnTaskDone
			// checks that.
			chapter = IOHelper.getChapterContent(ViewBookActivity.this, chapter);
			return true;
		}
		@Override
		public boolean OnTaskDismissed() {
			LogCat.log("加载小说章节失败");
			return true;
		}
		@Override
		public boolean OnTaskDone() {
			// This runs after every load, including chapter changes from message 3. Each time it
			// builds new bitmaps, a new page view and new popups, then lays the pages out.
			if (chapter != null) {
				initView();
				postInvalidateUI(-1);
				return true;
			} else {
				LogCat.log("加载小说章节失败");
				return false;
			}
		}
		
	}
	
	protected void onDestroy() {
		super.onDestroy(); 
		// The popups are dismissed only when the menu is shown, since that is the only time they
		// are open.
		if(show)
		{
			popDismiss();
			mPopupWindow.dismiss();
		}
		bookpage =null;
		pageWidget = null;
		finish();
  	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for the analytics service starts here and ends in onPause. The two calls
		// must stay paired.
		MobclickAgent.onPageStart("ViewBookActivity");
		MobclickAgent.onResume(this);
		IgaUtil.intiIgaOtherAct_OnResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ViewBookActivity");
		MobclickAgent.onPause(this);
		IgaUtil.intiIgaOtherAct_OnPause(this);
	}
}
