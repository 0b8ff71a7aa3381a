/*
 * Splits one chapter's text into screen pages and draws the current page, with a footer of clock,
 * chapter title and progress. init reads this book's ReadConfig row from the "ReadConfig" KJDB
 * database for font size and day or night mode, measures how many lines fit, and has slicePage
 * fill pagesVe. pageNum and linesVe then mark the page shown; they start before the first page, so
 * the first draw steps to page 0. Stepping past either end starts GetChapterThread through a
 * ThreadWithProgressDialog, which loads the neighbouring chapter into the same Chapter object and
 * posts a what=2 message to the handler given to the constructor. init reads chapter.getContent(),
 * so it must run again before new text is paged.
 */
package com.solbeno.lovebook.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.bean.ReadConfig;
import com.solbeno.lovebook.interfaces.GetBooksList;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

import org.kymjs.kjframe.KJDB;

/**
 * 用于小说阅读的界面
 * 进行日夜模式切换
 * 上下章切换
 */

public class BookPage {
    /**
     * Distance between baselines, fontSize + 18 pixels, set in init.
     */
    private int lineHeight;
    private int lineCount;//全屏的文本行数

    private Vector<String> linesVe;//页面存储容器

    private Paint paintBottom;

    /**
     * One entry per page, each holding that page's display lines; rebuilt by slicePage.
     */
    private Vector<Vector<String>> pagesVe;

    private int fontSize = 30;
    private int textColor;
    private int marginWidth = 30;//左右与边缘的距离
    private int marginHeight = 15;//上下与边框的距离

    /**
     * Offset in content where the page being built starts; reset together with charEnd when a
     * chapter load finishes, and sent in that message.
     */
    private int charBegin;
    private int charEnd;

    private boolean isfirstPage, islastPage;

    // 绘制内容的宽
    private int visibleWidth;
    // 绘制内容的高
    private int visibleHeight;

    private Paint paint;
    private Bitmap bgBitmap;
    private int bgColor = 0;
    private int screenWidth;
    private int screenHeight;

    private Context context;

    private int chapterLen;
    private String content;
    /**
     * Index into pagesVe of the page held in linesVe; -1 before any page is shown.
     */
    int pageNum;

    private List<ReadConfig> config;
    private KJDB db;
    private int light = 5;
    private boolean mode = false;//false 白天模式 ，true 夜间模式
    private Chapter chapter;
    private int begin = 0;
    private ThreadWithProgressDialog dialog;

    /**
     * Receives the what=2 message once a neighbouring chapter has been loaded.
     */
    private Handler handler;

    public BookPage(Context context, int w, int h, Chapter chapter, Handler handler) {
        this.context = context;
        this.screenHeight = h;
        this.screenWidth = w;
        this.chapter = chapter;
        this.handler = handler;
        init();
    }

    public void init() {
        db = KJDB.create(context, "ReadConfig");
        config = ReadConfig.ofBook(db.findAll(ReadConfig.class), chapter.getBook_id());

        // All setup below runs only when exactly one ReadConfig row of this book exists. With zero
        // or several rows, paints, content and the page list stay unset.
        if (config.size() == 1) {
            fontSize = config.get(0).getFont_size();
            textColor = config.get(0).getFont_color();
            light = config.get(0).getLight_size();
            mode = config.get(0).isMode();
            begin = config.get(0).getBegin_position();
            bgBitmap = null;
            bgColor = 0xFFFF9E85;
            // mode false is day: dark text over the bg drawable. Night mode clears the bitmap, so
            // draw fills the screen with black instead.
            if (!mode) {
                textColor = Color.rgb(28, 28, 28);
                bgBitmap = BitmapFactory.decodeResource(context
                        .getResources(), R.drawable.bg);

            } else {
                textColor = Color.rgb(128, 128, 128);
                bgBitmap = null;
                bgColor = Color.BLACK;
            }

            content = chapter.getContent();
            chapterLen = content.length();
            begin = 0;
            charBegin = 0;
            charEnd = 0;
            lineHeight = fontSize + 18;
            linesVe = new Vector<String>();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(fontSize);
            paint.setColor(textColor);

            paintBottom = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBottom.setTextAlign(Paint.Align.LEFT);
            paintBottom.setTextSize(fontSize);
            paintBottom.setColor(Color.rgb(112, 112, 112));

            visibleWidth = screenWidth - marginWidth * 2;
            visibleHeight = screenHeight - marginHeight * 2;
            // Two lines are held back from what fits. Example: screenHeight 1280 and fontSize 30
            // give visibleHeight 1250 and lineHeight 48, so 1250 / 48 = 26 and lineCount is 24.
            lineCount = visibleHeight / lineHeight - 2;

            isfirstPage = true;
            islastPage = false;
            pagesVe = new Vector<Vector<String>>();
            pageNum = -1;
            slicePage();
        }
    }

    /**
     * Returns the same Vector that draw renders, not a copy.
     */
    public Vector<String> getCurPage() {// 获得当前页
        return linesVe;
    }

    /**
     * Walks content from offset 0, filling each page with up to lineCount lines. Each inner pass
     * takes the text from curPos to the next '\n' and emits as much of it as fits on one line, so
     * a long paragraph spans several passes and possibly several pages. Example: a 50-character
     * paragraph of which 20 fit yields lines of 20, 20 and 10 characters; only after the last does
     * curPos step over the '\n'.
     */
    protected void slicePage() {

        pagesVe.clear();
        int curPos = 0;
        String str;
        int newline;
        while (curPos < chapterLen) {

            Vector<String> lines = new Vector<String>();
            charBegin = curPos;
            while (lines.size() < lineCount && curPos < chapterLen) {
                // 计算换行
                newline = content.indexOf("\n", curPos);
                // A last line without its line break runs to the end of the text.
                if (newline == -1) {
                    newline = chapterLen;
                }
                str = content.substring(curPos, newline);
                begin += newline;
                // An empty paragraph: at the very start of the chapter it becomes a two-line
                // heading, elsewhere a blank line.
                if (curPos == newline) {
                    if (curPos == 0) {
                        lines.add("章节开头");
                        lines.add("------------------------");
                    } else {
                        lines.add("\n");
                    }
                }
                if (str.length() > 0) {

                    // breakText counts, from the start of str, how many characters fit in
                    // visibleWidth at the paint's text size.
                    int horSize = paint.breakText(str, true, visibleWidth, null);
                    lines.add(str.substring(0, horSize));
                    str = str.substring(horSize);
                    curPos += horSize;
                    if (lines.size() > lineCount) {
                        break;
                    }
                }

                // Once the paragraph is used up, its '\n' is skipped. For a last paragraph with no
                // break this moves curPos one past chapterLen, which ends both loops.
                if (str.length() == 0) {
                    curPos += "\n".length();
                    // 全是回车，没有字符。
                }

            }

            pagesVe.add(lines);

        }


    }

    /**
     * At the last page the current page stays and the next chapter is requested; false tells the
     * caller the page did not change. With pagesVe empty, pageNum -1 already counts as the last
     * page.
     */
    public boolean nextPage() {
        if (isLastPage()) {
            nextChapter();
            return false;
        } else {
            pageNum++;
            linesVe = pagesVe.get(pageNum);
            return true;
        }

    }


    /**
     * Mirrors nextPage: pageNum 0, or -1 before any page, counts as first and asks for the
     * previous chapter.
     */
    public boolean prePage() {
        if (isFirstPage()) {
            preChapter();
            return false;
        } else {
            pageNum--;
            linesVe = pagesVe.get(pageNum);
            return true;
        }

    }

    public void nextChapter() {
        // The new order is the current one plus one; the list lookup and the text load run in
        // GetChapterThread.TaskMain.
        int order = chapter.getOrder();
        order++;
        LogCat.log("order:" + order);
        dialog = new ThreadWithProgressDialog();
        dialog.Run(context,new GetChapterThread(chapter, order, 1),"");
    }

    public void preChapter() {
        int order = chapter.getOrder();
        order--;
        LogCat.log("order:" + order);
        // Chapter orders start at 1, so from chapter 1 only the notice is given and nothing is
        // loaded.
        if (order < 1) {
            ToastShow.shortMessage(context, "没有前一章了");
        } else {
            dialog = new ThreadWithProgressDialog();
            dialog.Run(context,new GetChapterThread(chapter, order, -1),"");
        }

    }

    /**
     * Shows the page at percent of the chapter, counted as draw shows its progress: 0 is the first
     * page and 100 the last.
     */
    public void toPercent(int percent) {
        if (pagesVe.size() > 0) {
            // Rounds up, then steps back one. Example: 10 pages and percent 35 give (350 + 99) /
            // 100 - 1 = 3, which draw shows as 40.0%; percent 0 gives -1, raised to 0; percent 100
            // gives 9, the last page.
            pageNum = Math.max(0, (pagesVe.size() * percent + 99) / 100 - 1);
            linesVe = pagesVe.get(pageNum);
        }
    }

    public boolean isFirstPage() {
        return pageNum <= 0;
    }

    public boolean isLastPage() {
        return pageNum >= pagesVe.size() - 1;
    }


    public void draw(Canvas c) {
        // linesVe is the empty vector from init until a page is chosen, so the first draw moves to
        // page 0.
        if (linesVe.size() == 0)
            nextPage();

        if (linesVe.size() > 0) {

            if (bgBitmap == null) {
                c.drawColor(bgColor);
            } else {
                RectF r = new RectF(0, 0, screenWidth, screenHeight);
                c.drawBitmap(bgBitmap, null, r, null);
            }

            // The first baseline is marginHeight + lineHeight, and each following line sits one
            // lineHeight lower.
            int y = marginHeight;
            for (String line : linesVe) {
                y += lineHeight;
                c.drawText(line, marginWidth, y, paint);
            }
        }
        // Progress counts the shown page as read: index 0 of 4 pages gives 25.0%.
        float percent = (float) ((pageNum + 1) * 1.0 / pagesVe.size());
        DecimalFormat df = new DecimalFormat("#0.0");
        String percentStr = df.format(percent * 100) + "%";
        Time time = new Time();
        time.setToNow(); // 取得系统时间。
        String timeStr;
        // Minutes are padded to two digits, hours are not: 9:05 gives "9 : 05".
        if (time.minute <10){
            timeStr = time.hour+" : 0"+time.minute ;
        }else {
            timeStr = time.hour+" : "+time.minute ;
        }

        int pSWidth = (int) paintBottom.measureText("99.9%") + 2; // float转换为int不四舍五入，因此这里+2来中和一下。
        // The title is centred by starting half its measured width left of the middle. The clock
        // sits half a margin from the left edge, and all three footer texts share a baseline 15
        // pixels above the bottom.
        int titWidth = (int) paintBottom.measureText(chapter.getTitle());
        c.drawText( timeStr, marginWidth/2,  screenHeight - 15, paintBottom);
        c.drawText(chapter.getTitle(), screenWidth/2-titWidth/2,  screenHeight - 15, paintBottom);
        c.drawText(percentStr, screenWidth - pSWidth, screenHeight - 15,
                paintBottom);
    }

    /**
     * 设置背景及文字颜色
     */
    public void setBackground(int mode) {

        // mode 0 is day, and any other value is night. Both paints take the text colour, so the
        // footer changes too, and the next draw uses the new colours.
        if (mode==0) {//白天
            textColor = Color.rgb(28, 28, 28);
            bgBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.bg);

        } else {
            textColor = Color.rgb(128, 128, 128);
            bgBitmap = null;
            bgColor = Color.BLACK;
        }
        paint.setColor(textColor);
        paintBottom.setColor(textColor);
        // The mode is persisted only when exactly one ReadConfig row of this book exists.
        if (config.size()==1){
            ReadConfig read = config.get(0);
            if (mode ==0){
                read.setMode(false);
            }else {
                read.setMode(true);
            }
            db.update(read);
        }

    }

    /**
     * Loads the chapter with the given order into the Chapter it is handed, which is the
     * BookPage's own, then resets the paging state.
     */
    private class GetChapterThread implements ThreadWithProgressDialogTask{

        private Chapter chapter ;
        private int order;
        private int move;

        public GetChapterThread (Chapter chapter, int order,int move){
            this.chapter = chapter;
            this.order = order;
            this.move = move;
        }

        @Override
        public boolean TaskMain() {
            // Builds the same local path that IOHelper.getChapter saves to, e.g. FILE_ROOT +
            // "12/12_3" for book 12, order 3, so a chapter already on disk is read without
            // downloading.
            String file_dir = IOHelper.FILE_ROOT
                    + chapter.getBook_id();
            String file_path = file_dir + "/"
                    + chapter.getBook_id() + "_"
                    + order;
            chapter.setLocal_url(file_path);
            chapter.setOrder(order);
            List<Chapter> list = new GetBooksList().getJsonDataByBookId(order-1, 1, chapter.getBook_id());
            // Keeps the old title and url when the list call returns null or nothing.
            if (list != null &&list.size()>0){
                chapter.setTitle(list.get(0).getTitle());
                chapter.setUrl(list.get(0).getUrl());
            }
            // getChapterContent stores the text on this same Chapter object, so its return value
            // is not needed here.
            IOHelper.getChapterContent(context, chapter);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            // The offsets are reset just before they are copied, so arg1 and arg2 always carry 0.
            begin = 0;
            charBegin = 0;
            charEnd = 0;
            pageNum = -1;
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = charBegin;
            msg.arg2 = charEnd;
            handler.sendMessage(msg);
            return true;
        }
    }
}
