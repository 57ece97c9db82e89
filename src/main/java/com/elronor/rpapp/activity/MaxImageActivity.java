/*
 * Full-screen image gallery. The list extra holds image URLs, pos the starting index and flag the
 * title: 1 shows the merchant-ad title, and anything else shows the details title. setViewPager
 * builds a PhotoView for each URL, loads it through GlideUtils and hands the views to
 * ViewPagerAdapters. The counter text stays in the form current/total as pages change. Tapping the
 * linear container or the header's left button closes the screen.
 */
package com.elronor.rpapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elronor.rpapp.R;
import com.elronor.rpapp.adapter.ViewPagerAdapters;
import com.elronor.rpapp.photoview.PhotoView;
import com.elronor.rpapp.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class MaxImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These mInflater and context fields hide the ones in BaseActivity, and onCreate assigns them
     * again.
     */
    private LayoutInflater mInflater;
    private TextView imgNum;
    private List<View> mPageViews;
    private Context context;
    private  ViewPager viewPager;
    private String imageUrl="";
    private List<String> imgList;
    private int pos=0;
    private int currentItem=0;
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.max_image_activity);
        context = this;
        init();
        initStat();
        if (getIntent() != null){
            // The unchecked cast assumes the list extra is a serializable List of URL strings.
            imgList = (List<String>) getIntent().getSerializableExtra("list");
            pos = getIntent().getIntExtra("pos", 0);
            flag = getIntent().getIntExtra("flag", 0);
            System.out.println("mmmmooo"+imageUrl);
        }
        if (flag == 1){
            headTitle.setText("商家广告");
        }else {
            headTitle.setText("详情");
        }
        LinearLayout linear = this.findViewById(R.id.linear);
        linear.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                finish();
            }
        });
        // currentItem tracks the visible page; it starts at pos and is updated in onPageSelected.
        currentItem = pos;
        mInflater = LayoutInflater.from(context);
        imgNum = findViewById(R.id.picture_detail_num);
        // The counter is 1-based, so pos 0 of 5 images shows 1/5. With no images setViewPager is
        // skipped and 0/0 is shown.
        if (imgList != null && imgList.size() > 0) {
            imgNum.setText((pos + 1) + "/" + imgList.size());
            setViewPager();
        } else {
            imgNum.setText("0/0");
        }
        headLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 设置viewPager及imageview
     */
    public void setViewPager(){
        List<String> images = imgList;
        mPageViews = new ArrayList<>();
        viewPager = findViewById(R.id.pager);
        if (images != null && images.size() == 0){
            PhotoView photoView=new PhotoView(context);
            mPageViews.add(photoView);
        }else {
            for (int i = 0; i < images.size(); i++) {
                PhotoView photoView=new PhotoView(context);
                if (images != null && images.size() != 0) {
                    System.out.println("下载的图片地址为"+i+"   "+images.get(i));
                    GlideUtils.disPlayImage(context,images.get(i),photoView);
                }
                mPageViews.add(photoView);
            }
        }
        // With exactly two images the same two URLs are added again, so the pager holds four
        // pages: A, B, A, B.
        if (images.size() < 3 && images.size() > 1){
            for (int i = 0; i <images.size(); i++) {
                PhotoView photoView=new PhotoView(context);
                GlideUtils.disPlayImage(context,images.get(i),photoView);
                mPageViews.add(photoView);
            }
        }
        viewPager.setAdapter(new ViewPagerAdapters(mPageViews,MaxImageActivity.this));
        // pos indexes mPageViews directly, so it has to be below the page count.
        viewPager.setCurrentItem(pos);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    default:
                        // The modulo maps the repeated pages back to the real count. With two
                        // images, position 3 gives 3%2+1 = 2 and shows 2/2.
                        imgNum.setText(position%imgList.size() + 1+ "/" + imgList.size());
                        currentItem = position;
                        break;
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
