/*
 * Shows the bookshelf: an XListView whose only content is a header view holding a grid of books
 * and a continue-reading panel for the first reading entry. Each load runs through a
 * GetBooksListThread passed to a ThreadWithProgressDialog, and its order picks the work. Order -1
 * reloads the shelf, 1 deletes a local book and then reloads, and 2 opens the saved reading
 * chapter. TaskMain fills list, listRead and listTemp from the KJDB store and GetBooksList.
 * OnTaskDone then rebuilds listAll, the list the grid adapter shows, and fills the panel.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.adapter.GetBookListAdapter;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.database.LocalBookOpenHelper;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.IOHelper;
import com.solbeno.lovebook.utils.LogCat;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.MyAlertDialog;
import com.solbeno.lovebook.view.PopupMenu;
import com.solbeno.lovebook.view.XGridView;
import com.solbeno.lovebook.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 书架
 */

public class ShelfFragment extends SupportFragment implements XListView.IXListViewListener {
    private XListView listview;
    private XGridView gridview;
    private GetBookListAdapter adapter;
    /**
     * list holds collection books from the database and listTemp holds the entries from
     * GetBooksList. TaskMain replaces both, and OnTaskDone concatenates them into listAll in that
     * order.
     */
    private List<Book> list;
    private List<Book> listAll;
    /**
     * Books whose book_property is reading; only the first one feeds the panel and the
     * continue-reading task.
     */
    private List<Book> listRead;
    private List<Book> listTemp;
    private KJDB db;
    private Intent intent;
    private View headerView;
    private LinearLayout layout;
    private ImageView bookImg;
    private TextView bookName;
    private TextView readPercent;
    private LocalBookOpenHelper helper;
    /**
     * Created in onResume and again in onRefresh; the click handlers below reuse this instance, so
     * they rely on onResume having run.
     */
    private ThreadWithProgressDialog dialog;
    /**
     * Set by the delete confirmation just before the order-1 task starts; TaskMain reads it as the
     * name of the book to delete.
     */
    private String local_book_name=null;
    /**
     * Result of the order-2 task, handed from TaskMain to OnTaskDone; null there makes OnTaskDone
     * show the failure toast.
     */
    private Chapter chapter=null;

    @BindView(id = R.id.imagebutton_shelf_menu,click = true)
    private ImageButton shelf_menu;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view=inflater.inflate(R.layout.fragment_shelf, container, false);
        // The header is inflated here, before initWidget runs; initWidget finds the grid and panel
        // views inside it and attaches it to the list.
        headerView=inflater.inflate(R.layout.fragment_shelf_booklist,container,false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initDataFromThread() {
        super.initDataFromThread();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Two stores are opened here: KJDB over the Book database for shelf entries, and
        // LocalBookOpenHelper for the localbook table used when deleting.
        db=KJDB.create(getActivity(),"Book");
        helper=new LocalBookOpenHelper(getActivity());
        list=new ArrayList<>();
        listAll=new ArrayList<>();
        listRead=new ArrayList<>();
        listTemp=new ArrayList<>();
        listview= (XListView) parentView.findViewById(R.id.listview_shelf_booklist);
        // Pulling down calls onRefresh. Pulling up is enabled, but onLoadMore only stops the
        // footer and shows a toast.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        gridview= (XGridView) headerView.findViewById(R.id.gridview_shelf_shoucang_booklist);
        gridview.setOnItemClickListener(new XGridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions index listAll because it is the grid adapter's list, so position and
                // book stay aligned after each rebuild in OnTaskDone.
                Book book=listAll.get(position);
                // A popularity of -1 marks a book opened straight from its stored address. For
                // such a book, a Chapter is built from the book's name, id and address and sent to
                // ViewBookActivity, skipping the chapter list. Any other book goes to
                // BookListActivity, carrying the whole Book.
                if(book.getBook_popularity().equals("-1")){
                    Chapter chapter=new Chapter();
                    chapter.setTitle(book.getBook_name());
                    chapter.setBook_id(book.get_id());
                    chapter.setLocal_url(book.getBook_address());
                    Intent intent=new Intent(getActivity(), ViewBookActivity.class);
                    intent.putExtra("chapter",chapter);
                    startActivity(intent);
                }else {
                    intent = new Intent(getActivity(), BookListActivity.class);
                    intent.putExtra("book", listAll.get(position));
                    startActivity(intent);
                }
            }
        });
        gridview.setOnItemLongClickListener(new XGridView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only -1 books get the delete dialog and report the long press as handled; for
                // all other books false is returned, so the press is not consumed.
                boolean handled=false;
                final Book book=listAll.get(position);
                if(book.getBook_popularity().equals("-1")){
                    handled=true;
                    new MyAlertDialog(getActivity()).builder().setTitle("正在删除").setMsg("是否确认要删除？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The name is kept in a field because TaskMain reads it later;
                                    // the order-1 task deletes the book and then also reloads the
                                    // shelf.
                                    local_book_name=book.getBook_name();
                                    LogCat.log(""+local_book_name);
                                    dialog.Run(getActivity(),new GetBooksListThread(1),"");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                return handled;
            }
        });
        adapter=new GetBookListAdapter(getActivity(),listAll);
        gridview.setAdapter(adapter);
        layout=(LinearLayout) headerView.findViewById(R.id.layout_shelf_book_reading);
        bookImg=(ImageView) headerView.findViewById(R.id.imageview_shelf_bookimg);
        bookName=(TextView) headerView.findViewById(R.id.textview_shelf_bookname);
        readPercent=(TextView) headerView.findViewById(R.id.textview_shelf_bookpercent);
        Button goOnReading=(Button) headerView.findViewById(R.id.btn_shelf_goonreading);
        goOnReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order-2 task is started only when a reading entry exists, because TaskMain
                // reads listRead's first element.
                if(listRead!=null&&listRead.size()>0) {
                    dialog.Run(getActivity(),new GetBooksListThread(2),"");
                }else {
                    ToastShow.shortMessage(getActivity(),"未能打开章节");
                }
            }
        });
        // Header views of a list take AbsListView layout params; here they give full width and
        // wrapped height.
        AbsListView.LayoutParams p=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        if(headerView!=null){
            headerView.setLayoutParams(p);
            listview.addHeaderView(headerView);
            // The list gets an empty adapter, so the header is its only row; the books themselves
            // appear in the header's grid.
            listview.setAdapter(new GetBookListAdapter(getActivity(),new ArrayList<Book>()));
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        dialog=new ThreadWithProgressDialog();
        // Reloading on every resume lets the shelf show changes made while other screens were in
        // front.
        dialog.Run(getActivity(),new GetBooksListThread(-1),"");
        MobclickAgent.onPageStart("ShelfFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShelfFragment");
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.imagebutton_shelf_menu:
                PopupMenu pop=new PopupMenu(getActivity());
                pop.show(shelf_menu);
                break;
        }
        super.widgetClick(v);
    }

    @Override
    public void onRefresh() {
        dialog=new ThreadWithProgressDialog();
        dialog.Run(getActivity(),new GetBooksListThread(-1),"");
    }

    @Override
    public void onLoadMore() {
        // Stops the footer at once; no further page of books is ever loaded.
        listview.stopLoadMore();
        ToastShow.shortMessage(getActivity(),"没有更多图书了");
    }

    private class GetBooksListThread implements ThreadWithProgressDialogTask{
        private int deletedCount;
        private int order;
        public GetBooksListThread(int order){
            this.order=order;
        }
        @Override
        public boolean TaskMain() {
            // Order 1 does not return early. Since it is not 2, it falls through to the else
            // branch below and reloads the shelf lists after deleting.
            if(order==1){
                // quotes in the book name are doubled so they stay inside the SQL literal
                db.deleteByWhere(Book.class,"book_name ='"+String.valueOf(local_book_name).replace("'","''")+"'");
                // The book is also removed from the localbook table by name, using a bound
                // argument, and this connection is closed right after.
                SQLiteDatabase db=helper.getWritableDatabase();
                // A nonzero count of deleted rows makes OnTaskDone show the success toast. Each run
                // builds a new task, so the count stays 0 for other orders.
                deletedCount=db.delete("localbook", "name=?", new String[]{local_book_name});
                db.close();
            }
            if(order==2){
                Book book=listRead.get(0);
                // Example: a reading entry with book id 42 and chapter id 7 gives the local_url
                // FILE_ROOT+"42/42_7". That chapter is passed to getChapterContent, and the result
                // replaces the chapter field.
                int chapterOrder=listRead.get(0).getBook_reading_chapter_id();
                chapter=new Chapter();
                chapter.setOrder(chapterOrder);
                chapter.setTitle(listRead.get(0).getBook_reading_chapter_name());
                chapter.setBook_id(book.getBook_id());
                chapter.setLocal_url(IOHelper.FILE_ROOT+book.getBook_id()+"/"+book.getBook_id()+"_"+chapterOrder);
                chapter=IOHelper.getChapterContent(getActivity(),chapter);
            }else {
                list.clear();
                listRead.clear();
                list = db.findAllByWhere(Book.class, "book_property='collection'");
                // listTemp comes from GetBooksList called with the arguments 0 and 6, and is
                // appended after the collection books in OnTaskDone.
                listTemp = new GetBooksList().getJsonData(0, 6);
                listRead=db.findAllByWhere(Book.class,"book_property='reading'");
            }
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            if(deletedCount!=0){
                ToastShow.shortMessage(getActivity(),"删除成功");
            }
            // listAll is the grid adapter's own list, so it is emptied and filled here, on the main
            // thread: collection books first, then the fetched entries.
            listAll.clear();
            if(list!=null) {
                listAll.addAll(list);
            }
            if(listTemp!=null){
                listAll.addAll(listTemp);
            }
            adapter.notifyDataSetChanged();
            // Order 2 leaves the panel and the refresh indicator as they are; it only opens the
            // reader or shows the failure toast.
            if(order==2){
                if(chapter!=null){
                    Intent intent=new Intent(getActivity(), ViewBookActivity.class);
                    intent.putExtra("chapter",chapter);
                    startActivity(intent);
                }else{
                    ToastShow.shortMessage(getActivity(),"获得章节内容失败");
                }
            }else {
                // The panel is shown only when a reading entry exists; it displays the first
                // entry's cover through KJBitmap, its name and its author.
                if (listRead != null&&listRead.size()>0) {
                    layout.setVisibility(View.VISIBLE);
                    Book book=listRead.get(0);
                    KJBitmap bitmap=new KJBitmap();
                    bitmap.display(bookImg, book.getBook_imgsrc());
                    bookName.setText(book.getBook_name());
                    readPercent.setText(book.getBook_author());
                } else {
                    layout.setVisibility(View.GONE);
                }
                // Ends the pull-to-refresh indicator that onRefresh starts; reloads started by
                // onResume or by order 1 also reach this call.
                listview.stopRefresh();
            }
            return true;
        }
    }
}
