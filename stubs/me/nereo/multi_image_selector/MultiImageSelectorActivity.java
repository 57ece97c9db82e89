/*
 * Stand-in for MultiImageSelector (not served by the registries): only the members the app calls.
 * Lists the image files on the device's storage, lets the user tick up to the given count and
 * returns their paths in EXTRA_RESULT. Views come from android.R layouts.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MultiImageSelectorActivity extends Activity {
    public static final int MODE_MULTI = 1;
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String[] IMAGES = {".jpg", ".jpeg", ".png", ".gif", ".webp"};
    protected ListView listView;
    protected Button doneButton;
    private final List<String> files = new ArrayList<>();
    private int maxCount;

    /**
     * The mode argument is ignored here, and no select-mode extra is put on the intent. This stub
     * uses single choice only when maxCount is 1, whereas the library takes single or multi mode
     * from its own mode extra.
     */
    public static void startSelect(Activity activity, int requestCode, int maxCount, int mode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_SELECT_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        find(Environment.getExternalStorageDirectory());
        Collections.sort(files);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        root.addView(doneButton);
        listView = new ListView(this);
        listView.setChoiceMode(maxCount == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, maxCount == 1 ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, files));
        root.addView(listView);
        setContentView(root);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        paths.add(files.get(i));
                    }
                }
                if (!paths.isEmpty()) {
                    setResult(RESULT_OK, result(paths));
                    finish();
                }
            }
        });
        showCount();
    }

    private void showCount() {
        doneButton.setText("完成(" + listView.getCheckedItemCount() + "/" + maxCount + ")");
    }

    protected String[] extensions() {
        return IMAGES;
    }

    protected Intent result(ArrayList<String> paths) {
        return new Intent().putStringArrayListExtra(EXTRA_RESULT, paths);
    }

    private void find(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                find(child);
            } else {
                for (String extension : extensions()) {
                    if (child.getName().toLowerCase(Locale.ROOT).endsWith(extension)) {
                        files.add(child.getAbsolutePath());
                    }
                }
            }
        }
    }
}
