/*
 * Start-up screen that shows the load_activity layout, then at once opens WebActivity and finishes
 * itself with no transition animation.
 */
package com.elronor.rpapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elronor.rpapp.R;

public class LoadActivity extends BaseActivity implements View.OnClickListener{
    private ImageView img;
    private static final String TAG = LoadActivity.class.getSimpleName();
    private boolean flag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_activity);
        // The translucent status bar is set without initStat, so no header spacer is sized on this
        // screen.
        setImmerseLayout();
        init();
        initView();
    }

    private void initView() {
        img = findViewById(R.id.load_activity_img);
        changeActivity();

    }

    @Override
    public void onClick(View v) {

    }

    Thread thread = new Thread(){
        @Override
        public void run() {
            super.run();
            try {
                sleep(3000);
                if (flag){
                    changeActivity();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    // 修改当前activity到另一个activity
    public void changeActivity() {
        Intent intent = new Intent(LoadActivity.this, WebActivity.class);
        startActivity(intent);
        finish();
        // Passing 0 for both animations after finish suppresses the exit and enter transitions, so
        // the switch is not visible.
        overridePendingTransition(0, 0);
    }

}
