/*
 * Plays the video at the videoUrl extra in a JiaoZi standard player, with the previewImgUrl image
 * loaded by Glide as a centre-cropped thumbnail. Back first lets the player handle the press, and
 * pausing the activity releases all players.
 */
package com.elronor.rpapp.activity;

import android.os.Bundle;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.elronor.rpapp.R;

public class PlayVideoActivity extends BaseActivity {
    private String videoUrl = "";
    private String previewImgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video_activity);
        initView();
    }

    private void initView() {
        if (getIntent() != null){
            videoUrl = getIntent().getStringExtra("videoUrl");
            previewImgUrl = getIntent().getStringExtra("previewImgUrl");
        }
        JZVideoPlayerStandard jzVideoPlayerStandard = findViewById(R.id.videoplayer);
        jzVideoPlayerStandard.setUp(videoUrl
                , JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        //显示图片拉伸
        jzVideoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // context is the field set in BaseActivity.onCreate, so super.onCreate has to run before
        // initView.
        Glide.with(context)
                .load(previewImgUrl)
                .into(jzVideoPlayerStandard.thumbImageView);
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player used the press itself, for example to leave full
        // screen, and then the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
