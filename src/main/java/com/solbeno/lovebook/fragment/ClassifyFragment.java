/*
 * Shows a three-tab pager whose pages are the fragments AFrag, BFrag and CFrag, plus a search box
 * that opens a book list. inflaterView stores the inflated root. initWidget then looks up the
 * pager and the tab strip in that root, gives the pager a MyAdapter built from titles, and links
 * the tab strip to the pager. The adapter creates each page fragment on first request and keeps it
 * in this fragment's fields, so later requests for the same position reuse it. A click on the
 * search button reads the text box and passes the trimmed text to BooksListActivity.
 */
package com.solbeno.lovebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.BooksListActivity;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 分类更多，包含首页 精选
 *
 */

public class ClassifyFragment extends SupportFragment {
    private View root_view;
    @BindView(id = R.id.sliding_pager)
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    /**
     * The array's length sets the page count and its order sets the tab order; in getItem,
     * positions 0, 1 and 2 map to AFrag, BFrag and CFrag.
     */
    String[] titles={"首页","分类","精选"};
    /**
     * Caches filled lazily by MyAdapter.getItem, one per page, so each page fragment is created at
     * most once per ClassifyFragment instance.
     */
    private AFrag afrag;
    private BFrag bfrag;
    private CFrag cfrag;

    @BindView(id=R.id.edit_title_fragmenttitle,click = true)
    private EditText edit;
    @BindView(id = R.id.btn_fragment_sousuo,click=true)
    private Button search;



    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.activity_slidingtab,container,false);
        return root_view;
    }

    @Override
    protected void initWidget(View parentView) {

        super.initWidget(parentView);
        // Looked up from root_view, which only inflaterView sets, so this step relies on
        // inflaterView having run first; it replaces whatever the binding put in this field.
        pager= (ViewPager) root_view.findViewById(R.id.sliding_pager);
        tabs= (PagerSlidingTabStrip) root_view.findViewById(R.id.sliding_tabs);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        pager.setAdapter(new MyAdapter(getChildFragmentManager(),titles));
        tabs.setViewPager(pager);
        // The click is handled in widgetClick below, which picks the action by the view's id.
        search.setOnClickListener(this);
    }

    public class MyAdapter extends FragmentPagerAdapter{
        String[] _titles;

        public MyAdapter(FragmentManager fm,String[] titles) {
            super(fm);
            this._titles=titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each case creates its fragment only while the cached field is null, then returns the
            // cached instance.
            SupportFragment frag=null;
            switch (position){
                case 0:
                    if(afrag==null){
                        afrag=new AFrag();
                    }
                    frag=afrag;
                    break;
                case 1:
                    if(bfrag==null){
                        bfrag=new BFrag();
                    }
                    frag=bfrag;
                    break;
                case 2:
                    if(cfrag==null){
                        cfrag=new CFrag();
                    }
                    frag=cfrag;
                    break;
            }
            return frag;
        }
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.btn_fragment_sousuo:
                // Trimming first means input of only spaces counts as empty, so it gets the toast
                // instead of opening the list.
                String content=edit.getText().toString().trim();
                if(content.equals("")){
                    ToastShow.shortMessage(getActivity(),"内容不能为空");
                }else{
                    // The list activity receives the search text under the key content and the
                    // fixed value -2 under the key index.
                    Intent intent=new Intent(getActivity(),BooksListActivity.class);
                    intent.putExtra("content",content);
                    intent.putExtra("index",-2);
                    startActivity(intent);
                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics agent times
        // each visit to this fragment.
        MobclickAgent.onPageStart("ClassifyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ClassifyFragment");
    }
}
