/*
 * Drives a settings panel backed by the private preferences file config. initWidget reads the
 * boolean keys update and wifi, both defaulting to true, into fields and shows an open or closed
 * icon at the right end of the matching button. A click on either of those buttons flips the
 * field, writes the new value back and swaps the icon. The remaining buttons open the feedback
 * activity or show small dialogs, one of which empties the app's cache directory. The fields
 * shared, editor, drawable and intent are shared by all handlers rather than held per call.
 */
package com.solbeno.lovebook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.activity.FeedBackActivity;
import com.solbeno.lovebook.utils.ToastShow;
import com.solbeno.lovebook.view.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 侧拉的fragment home
 */
public class HomeFragment extends SupportFragment {
    private View root_view;

    @BindView(id = R.id.btn_home_notice,click = true)
    private Button btn_notice;//消息
    @BindView(id = R.id.btn_home_wifi,click=true)
    private Button btn_wifi;//wifi
    @BindView(id = R.id.btn_home_update,click = true)
    private Button btn_update;//升级
    @BindView(id = R.id.btn_home_feedback,click = true)
    private Button btn_feedback;//反馈
    @BindView(id = R.id.btn_home_clearcache,click = true)
    private Button btn_clearcache;//清理缓存
    @BindView(id = R.id.btn_home_aboutus,click = true)
    private Button btn_aboutus;//关于我们

    /**
     * Opened in initWidget; both toggle methods use it, so they depend on it being set before any
     * click.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    /**
     * Mirrors the stored update key so each toggle knows the current state without reading the
     * preferences again; initWidget overwrites this default with the stored value.
     */
    private boolean update=true;//true是开启，false不开启
    private boolean wifi=true;
    private Drawable drawable=null;
    private Intent intent;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_home_main, container, false);
        return root_view;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // A missing key falls back to true below, so on a first launch both switches show the open
        // icon.
        shared=getActivity().getSharedPreferences("config", Activity.MODE_PRIVATE);
        update=shared.getBoolean("update",true);
        wifi=shared.getBoolean("wifi",true);
        //消息的显示
        if(update){
            drawable=getResources().getDrawable(R.drawable.iconfont_open);
        }else{
            drawable=getResources().getDrawable(R.drawable.iconfont_closed);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // first set to its minimum size; the third argument places the icon to the right of the
        // button text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn_notice.setCompoundDrawables(null, null, drawable, null);
        //wifi显示
        if(wifi){
            drawable=getResources().getDrawable(R.drawable.iconfont_open);
        }else{
            drawable=getResources().getDrawable(R.drawable.iconfont_closed);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn_wifi.setCompoundDrawables(null, null, drawable, null);
        // Each button's action is wired here through its own listener; the toggle and dialog work
        // lives in the private methods below.
        btn_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBookUpdate();
            }
        });
        btn_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBookWifi();
            }
        });
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUpdateDialog();
            }
        });
        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent=new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
            }
        });
        btn_clearcache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearCacheDialog();
            }
        });
        btn_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAboutUsDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started here and ended in onPause under the same page name, so the analytics agent
        // records the time spent on this screen.
        MobclickAgent.onPageStart("HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    //书籍更新
    private void setBookUpdate(){
        // The field and the stored key change together in one branch, so they stay in step. For
        // example, with update true a click writes false, sets the field to false and shows the
        // closed icon; a second click reverses all three. commit then writes the change
        // synchronously.
        editor=shared.edit();
        if(update){
            //关闭更新
            editor.putBoolean("update", false);
            update=false;
            drawable=getResources().getDrawable(R.drawable.iconfont_closed);
        }else{
            //开启更新
            editor.putBoolean("update",true);
            update=true;
            drawable=getResources().getDrawable(R.drawable.iconfont_open);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn_notice.setCompoundDrawables(null, null, drawable, null);
        editor.commit();
    }

    //wifi
    private void setBookWifi(){
        // Same toggle as setBookUpdate, applied to the wifi key and btn_wifi. True becomes false
        // with the closed icon, false becomes true with the open icon, and commit then saves the
        // new value.
        editor=shared.edit();
        if(wifi) {
            editor.putBoolean("wifi", false);
            wifi=false;
            drawable=getResources().getDrawable(R.drawable.iconfont_closed);
        }else{
            editor.putBoolean("wifi",true);
            wifi=true;
            drawable=getResources().getDrawable(R.drawable.iconfont_open);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn_wifi.setCompoundDrawables(null, null, drawable, null);
        editor.commit();
    }

    //版本更新
    private void showUpdateDialog(){
        // A message-only dialog: the version text is a literal in this call, and the positive
        // button's listener has an empty body.
        new MyAlertDialog(getActivity()).builder().setTitle("版本更新")
                .setMsg("当前版本: v1.0.3")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    //清理缓存
    private void showClearCacheDialog(){
        // Deletion runs only from the positive button, on the directory returned by getCacheDir,
        // and the success toast follows the deletion call; the negative button's listener has an
        // empty body.
        new MyAlertDialog(getActivity()).builder().setTitle("清理缓存").setMsg("是否确认要清理？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteFilesByDirectory(getActivity().getCacheDir());
                        ToastShow.shortMessage(getActivity(),"清理成功");
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
    //删除全部缓存数据
    private void deleteFilesByDirectory(File directory) {

        // The guard skips a null, missing or non-directory argument. Only the entries directly
        // inside the directory are passed to delete, and the directory itself is kept.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }

    }
    //关于我们
    private void showAboutUsDialog(){
        // Another message-only dialog whose positive action has an empty body.
        new MyAlertDialog(getActivity()).builder().setTitle("关于我们")
                .setMsg("蓝湖工作室")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }
}
